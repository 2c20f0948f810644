package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A unified (shop) product as the product lists send it: its id, name, picture, prices and sold
 * count as text; its detail is a UnifiedProductDetailJson.
 */
public class UnifiedProductBriefJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String image;
    private String realPrice;
    private String primePrice;
    private String soldNum;
    private String introduction;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getPrimePrice() {
        return primePrice;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public String getIntroduction() {
        return introduction;
    }
}
