package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * The server's confirmation of a payment: status, amount, reason.
 */
public class PayConfirm implements Serializable {

    private String status;
    private String amount;
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }
}
