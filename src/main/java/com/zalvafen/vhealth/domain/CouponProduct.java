/*
 * Ties a coupon product to its hospital and city by text ids and names. No field has a setter, and
 * each stays null when absent.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A product a coupon can be used for.
 */
public class CouponProduct implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and any field
     * change alters it.
     */
    private String id;
    private String productName;
    private String productContent;
    private String hospitalId;
    private String hospitalName;
    private String cityId;
    private String cityName;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductContent() {
        return productContent;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
