/*
 * Describes one VIP meal as read-only values: spec code and name, price and price type, quota,
 * validity, promotional texts and images, and a list of content items. There are no setters and no
 * logic; each getter returns the parsed field. The two list getters return the stored lists
 * themselves, so changes to those lists show in this bean.
 */
package com.zalvafen.vhealth.domain.user.vip;

import com.zalvafen.vhealth.domain.LanMu;
import java.io.Serializable;
import java.util.List;

/**
 * A VIP meal (product spec): price, quota, validity, texts and service contents.
 */
public class VipMealDetailBean implements Serializable {

    private String productSpecCode;
    private String productSpecName;
    private String priceType;
    /**
     * Price, quota and validDate are text as received; nothing here fixes a unit or format, so
     * callers must parse them.
     */
    private String price;
    private String quota;
    private String validDate;
    private String memberPhoneLine;
    private String introduction;
    private String packageIntroduction;
    /**
     * Holds the instruction lines in order. An absent field stays null rather than becoming an
     * empty list.
     */
    private List<String> instruction;
    /**
     * Java serialization of this bean also serializes each LanMu element, so each one must be
     * Serializable.
     */
    private List<LanMu> productContentDetails;
    private String backgroundUrl;
    private String advertiseUrl;
    private String mainLoginInfoId;

    public String getProductSpecCode() {
        return productSpecCode;
    }

    public String getProductSpecName() {
        return productSpecName;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public String getQuota() {
        return quota;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getMemberPhoneLine() {
        return memberPhoneLine;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPackageIntroduction() {
        return packageIntroduction;
    }

    public List<String> getInstruction() {
        return instruction;
    }

    public List<LanMu> getProductContentDetails() {
        return productContentDetails;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getAdvertiseUrl() {
        return advertiseUrl;
    }

    public String getMainLoginInfoId() {
        return mainLoginInfoId;
    }
}
