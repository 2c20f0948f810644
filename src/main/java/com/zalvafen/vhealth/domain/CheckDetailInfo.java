package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * Fee detail of an order: amount, coupon deduction, total and pay type. Parsed by Gson.
 */
public class CheckDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String amount;
    private String couponDeduction;
    private String totalAmount;
    private String payType;

    public String getAmount() {
        return amount;
    }

    public String getCouponDeduction() {
        return couponDeduction;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPayType() {
        return payType;
    }
}
