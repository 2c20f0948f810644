/*
 * Carries the result of a card check: a canActive flag string and the card's detail object, both
 * exposed through plain accessors.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 体检卡验证Bean
 */
public class BCCardVerifyBean implements Serializable {
    /**
     * Starts as an empty string rather than null, so reading it before any set call returns "" and
     * not null.
     */
    private String canActive = "";
    private BCCardDetailBean cardInfo;

    public String getCanActive() {
        return canActive;
    }

    public BCCardDetailBean getCardInfo() {
        return cardInfo;
    }

    public void setCanActive(String canActive) {
        this.canActive = canActive;
    }

    public void setCardInfo(BCCardDetailBean cardInfo) {
        this.cardInfo = cardInfo;
    }
}
