/*
 * Carries one chosen item's name and price; both stay null until their setters are called, and the
 * price is kept as a string, not a number.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A chosen body-check item (name and price) reported to statistics.
 */
public class ItemStatisticsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String price;

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
