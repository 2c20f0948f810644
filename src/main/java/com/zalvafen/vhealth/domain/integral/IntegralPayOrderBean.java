package com.zalvafen.vhealth.domain.integral;

import java.io.Serializable;

/**
 * A points-pay order: its pay page.
 */
public class IntegralPayOrderBean implements Serializable {

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
