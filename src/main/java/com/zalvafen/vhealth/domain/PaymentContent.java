package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A payment of an order: amount (fen) and order id.
 */
public class PaymentContent implements Serializable {

    private String amount;
    private String orderId;

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }
}
