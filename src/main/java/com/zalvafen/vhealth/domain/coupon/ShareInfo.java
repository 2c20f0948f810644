package com.zalvafen.vhealth.domain.coupon;

import java.io.Serializable;

/**
 * The coupon gift shared with new users: its price. Parsed by Gson.
 */
public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String price;

    public String getPrice() {
        return price;
    }
}
