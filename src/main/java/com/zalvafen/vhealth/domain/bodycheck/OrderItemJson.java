package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * A goods line of a body-check order: product name and original price.
 */
public class OrderItemJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productName;
    private String primMoney;

    public String getProductName() {
        return productName;
    }

    public String getPrimMoney() {
        return primMoney;
    }
}
