/*
 * Describes a body-check product with its prices, sales count, pictures, hospital, several text
 * descriptions and the list of BCItem entries it contains. Only getters exist, so the fields can
 * only be read from code and stay null unless something writes them directly, such as
 * deserialization.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * A body-check package or extra item as the server lists it (prices and counts as text; type is
 * the product's dictionary code, such as DT001).
 */
public class CheckProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    /**
     * Both prices are strings, so any sum or comparison must parse them first and deal with a null
     * or non-numeric value.
     */
    private String realPrice;
    private String origPrice;
    private String soldNum;
    private String image;
    private String image2;
    private String hospitalName;
    private String introduction;
    private String composition;
    private String meaning;
    private String desc;
    private String descRich;
    private String stat;
    /**
     * getItems returns this same list rather than a copy, so changing it changes the product; it
     * is null when no items were set.
     */
    private List<BCItem> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public String getImage() {
        return image;
    }

    public String getImage2() {
        return image2;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getComposition() {
        return composition;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescRich() {
        return descRich;
    }

    public String getStat() {
        return stat;
    }

    public List<BCItem> getItems() {
        return items;
    }

}
