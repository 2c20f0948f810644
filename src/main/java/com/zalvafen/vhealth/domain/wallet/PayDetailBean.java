package com.zalvafen.vhealth.domain.wallet;

import java.io.Serializable;

/**
 * A wallet payment: time (ms, as text), status, amount and refunded amount (fen), description.
 */
public class PayDetailBean implements Serializable {

    private String createTime;
    private String status;
    private String amount;
    private String refundAmount;
    private String description;

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getDescription() {
        return description;
    }
}
