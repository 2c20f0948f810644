/*
 * Mutable holder of seven pay values, each with a setter and a getter; all are text except
 * timestamp.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * WeChat pay request parameters.
 */
public class WxPayInfo implements Serializable {

    private String appId;
    private String partnerId;
    private String prePayId;
    private String nonceStr;
    /**
     * The only int field, 0 until set; an int holds at most 2147483647.
     */
    private int timestamp;
    /**
     * package is a Java keyword and cannot name a field, hence packageValue.
     */
    private String packageValue;
    /**
     * Stored as given; nothing here recomputes it when any other field changes.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
