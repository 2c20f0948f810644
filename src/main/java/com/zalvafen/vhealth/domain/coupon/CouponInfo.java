/*
 * Holds one coupon that can only be read, with its value as a whole-number int and its record
 * number, dates and status as text.
 */
package com.zalvafen.vhealth.domain.coupon;

import java.io.Serializable;

/**
 * A coupon: name, value (yuan), validity and record number.
 */
public class CouponInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and any change to
     * the fields changes that derived value.
     */
    private String recordNo;
    private String couponName;
    private int couponPrice;
    private String startDate;
    private String endDate;
    private String status;

    public String getRecordNo() {
        return recordNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }
}
