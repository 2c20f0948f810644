/*
 * Read-only text holder with no setters or constructor arguments, so its fields stay null unless
 * filled reflectively, as a JSON parser does; amount and count are text, not numbers.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A fee item of an examination payment.
 */
public class PaymentDetail implements Serializable {

    private String name;
    private String amount;
    private String count;
    private String unit;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public String getUnit() {
        return unit;
    }
}
