/*
 * Pairs an int payment-method id with a name; the eleven public constants number the methods 0
 * through 10, but neither the constructor nor setPayId checks a given id against them, so any int
 * is kept.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 支付对象
 *
 */
public class PayBean implements Serializable {

    public static final int PAY_HEALTH_CARD = 0;
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_CCB_WEB = 2;
    public static final int PAY_YZF_INSIDE = 3;
    public static final int PAY_BANK = 4;
    public static final int PAY_TELEPHONE = 5;
    public static final int PAY_WALLET = 6;
    public static final int PAY_COUPON = 7;
    public static final int PAY_WEIXIN = 8;
    public static final int PAY_TELTCOM = 9;
    public static final int PAY_BEST_PAY = 10;

    /**
     * Fixed serialization version so saved or passed instances stay readable while the two fields
     * keep their types.
     */
    private static final long serialVersionUID = 1L;

    private int payId;
    private String payName;


    public PayBean(int payId, String payName) {
        this.payId = payId;
        this.payName = payName;
    }

    public int getPayId() {
        return payId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
