/*
 * Row of five text values set once in the constructor and only read afterwards, since there are no
 * setters.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A row of the legacy wallet record list (the first row holds the column titles).
 */
public class WalletChargeOrPay implements Serializable {

    private String id;
    private String date;
    private String fee;
    private String statu;
    private String type;

    /**
     * All five are text, so the same constructor builds the title row and data rows; code that
     * reads fee as a number must skip the first row.
     */
    public WalletChargeOrPay(String id, String date, String fee, String statu, String type) {
        this.id = id;
        this.date = date;
        this.fee = fee;
        this.statu = statu;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getFee() {
        return fee;
    }

    public String getStatu() {
        return statu;
    }

    public String getType() {
        return type;
    }
}
