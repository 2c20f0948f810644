/*
 * Holds one upgrade option read-only. Both prices are kept, so the saving is normalPrice minus
 * discountPrice once parsed; for example, 3000 and 1990 give 1010 fen.
 */
package com.zalvafen.vhealth.domain.user.vip;

import java.io.Serializable;

/**
 * A VIP upgrade option: prices in fen, monthly quota, the meal it upgrades to.
 */
public class VipUpdateMealBean implements Serializable {

    private String id;
    private String name;
    private String normalPrice;
    private String discountPrice;
    private String quota;
    private String upgradeTo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNormalPrice() {
        return normalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getQuota() {
        return quota;
    }

    public String getUpgradeTo() {
        return upgradeTo;
    }
}
