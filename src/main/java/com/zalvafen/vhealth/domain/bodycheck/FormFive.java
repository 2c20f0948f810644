/*
 * Groups an order's invoice and logistics objects with three string flags, all behind plain
 * accessors. Every field is null until set.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 描述：预约Bean
 */
public class FormFive implements Serializable {

    /**
     * 退款按钮：1点亮
     */
    public static final String CONST_REFUND_BTN_ON = "1";

    private InvoiceJson invoice;
    private LogisticsInfoJson logisticsInfo;
    private String couponFlag;
    private String extraInfo;
    /**
     * Set as free text; the class only defines CONST_REFUND_BTN_ON for the lit state, so a check
     * like CONST_REFUND_BTN_ON.equals(getShowRefundBtn()) is false for null or for any other
     * value.
     */
    private String showRefundBtn;


    public String getCouponFlag() {
        return couponFlag;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public InvoiceJson getInvoice() {
        return invoice;
    }

    public LogisticsInfoJson getLogisticsInfo() {
        return logisticsInfo;
    }

    public String getShowRefundBtn() {
        return showRefundBtn;
    }

    public void setCouponFlag(String couponFlag) {
        this.couponFlag = couponFlag;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setInvoice(InvoiceJson invoice) {
        this.invoice = invoice;
    }

    public void setLogisticsInfo(LogisticsInfoJson logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public void setShowRefundBtn(String showRefundBtn) {
        this.showRefundBtn = showRefundBtn;
    }
}
