package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * How a hospital's own web pages are docked: whether the user has given an ID card and has an account there, the page to open in each case, and tips to show.
 */
public class HospitalWebDockInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasIdCard;
    private boolean hasAccount;
    private String webUrl;
    private String centerUrl;
    private String tips;

    public boolean isHasIdCard() {
        return hasIdCard;
    }

    public boolean isHasAccount() {
        return hasAccount;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public String getTips() {
        return tips;
    }
}
