/*
 * Holds the four string values of an added-item payment order, each read and written through one
 * plain getter and setter with no checks or conversion, so amounts and type codes pass through
 * exactly as they were set.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 加项支付订单Bean
 */
public class AddSitePayOrderBean implements Serializable {
    private String fee;            //支付价格
    private String healthPayType;  //支付类型
    private String orderId;        //订单id
    /**
     * Nothing in this class links this value to orderId, so callers must keep the two ids
     * consistent themselves.
     */
    private String resvOrderId;    //原订单id

    public String getFee() {
        return fee;
    }

    public String getHealthPayType() {
        return healthPayType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getResvOrderId() {
        return resvOrderId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHealthPayType(String healthPayType) {
        this.healthPayType = healthPayType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }
}
