/*
 * Holds one delivery address: the receiver's name and phone, the three region codes, a detail
 * line, a full address and the default flag. Every field except id can be read and set, so an
 * address can be edited in place.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A delivery address of the user (for body-check goods and invoices); chosed marks the default
 * one. Codes are the province, city and area ids.
 */
public class ConsigneeJson implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id has no setter, so an address built in code keeps a null id; only an instance filled from
     * outside, such as by deserialization, carries one.
     */
    private String id;
    private String consigneeName;
    private String phone;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    private String detailAddress;
    /**
     * Stored apart from detailAddress and the region codes, so setting those does not update it; a
     * caller that changes them must also set fullAddress if the two are to agree.
     */
    private String fullAddress;
    /**
     * Starts false, so a new address is not the default until setChosed(true) is called.
     */
    private boolean chosed;

    public String getId() {
        return id;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }
}
