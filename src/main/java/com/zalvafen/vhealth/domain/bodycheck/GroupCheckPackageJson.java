/*
 * Pairs a group-check sign tip with a reservation order id, both strings with plain accessors;
 * MaterialJson holds one of these as its groupCheckPackage field.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 团检套餐信息
 */
public class GroupCheckPackageJson implements Serializable {

    private String groupCheckSignTip;
    private String resvOrderId;

    public String getGroupCheckSignTip() {
        return groupCheckSignTip;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public void setGroupCheckSignTip(String groupCheckSignTip) {
        this.groupCheckSignTip = groupCheckSignTip;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }
}
