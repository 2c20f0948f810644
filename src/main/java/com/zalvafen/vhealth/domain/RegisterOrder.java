/*
 * Mutable order record that collects ids, fee, types, region codes and a few flags through
 * setters, plus an open string map for further values. A page adds entries with addExtraInfo and a
 * later page reads them back by key, so both sides must agree on the key names.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An order to pay: id, number, fee (yuan), business and order type, region, and extra values that a page hands on to the pay result.
 */
public class RegisterOrder implements Serializable {

    private String orderId;
    private String orderNum;
    private String resvOrderId;
    /**
     * Text in yuan per the class comment; for example "12.50" stays a string, so arithmetic needs
     * parsing first.
     */
    private String fee;
    /**
     * An int, while orderType is text; 0 until set.
     */
    private int busiType;
    private String orderType;
    private String provinceId;
    private String cityId;
    private String productSpecCode;
    private String recordNo;
    /**
     * Text rather than boolean; its accepted values aren't fixed here.
     */
    private String unShowCoupon;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getBusiType() {
        return busiType;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getProductSpecCode() {
        return productSpecCode;
    }

    public void setProductSpecCode(String productSpecCode) {
        this.productSpecCode = productSpecCode;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getUnShowCoupon() {
        return unShowCoupon;
    }

    public void setUnShowCoupon(String unShowCoupon) {
        this.unShowCoupon = unShowCoupon;
    }

    /**
     * Initialised with the object, so it exists from construction; being a HashMap it is
     * serialized along with the order.
     */
    private HashMap<String, String> extraInfo = new HashMap<>();

    /**
     * A repeated key replaces the earlier value; HashMap accepts null keys and values.
     */
    public void addExtraInfo(String key, String value) {
        extraInfo.put(key, value);
    }

    /**
     * Null both for a key never added and for one stored with a null value.
     */
    public String getExtraInfo(String key) {
        return extraInfo.get(key);
    }
}
