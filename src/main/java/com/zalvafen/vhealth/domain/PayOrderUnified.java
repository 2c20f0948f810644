package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * The unified pay order the server creates: the page that continues the payment.
 */
public class PayOrderUnified implements Serializable {

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
