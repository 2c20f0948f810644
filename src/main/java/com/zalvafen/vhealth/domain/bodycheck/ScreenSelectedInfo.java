package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * The product list's confirmed screen (filter): gender and marital type codes, the chosen type
 * dictionary ids joined by commas, and the price range. Empty texts and a 0-0 range mean that
 * condition is not set.
 */
public class ScreenSelectedInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String genderType = "";
    private String maritalType = "";
    private String dictId = "";
    private int minPrice;
    private int maxPrice;

    /** True when any condition of the screen is set. */
    public boolean isSelected() {
        return genderType.length() > 0 || maritalType.length() > 0 || dictId.length() > 0
                || minPrice != 0 || maxPrice != 0;
    }

    public String getGenderType() {
        return genderType;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public String getMaritalType() {
        return maritalType;
    }

    public void setMaritalType(String maritalType) {
        this.maritalType = maritalType;
    }

    public String getDictId() {
        return dictId;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }
}
