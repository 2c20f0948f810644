package com.zalvafen.vhealth.business.event.integral;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The integral (points) account changed: balance changed or an exchange succeeded, from which page and of which type; interval and needUpdate tell the user page how to refresh.
 */
public class IntegralEvent extends BaseEvent {

    private boolean balanceChanged;
    private boolean exchangeSuccess;
    private String from;
    private String type;
    private long interval;
    private boolean needUpdate;

    public boolean isBalanceChanged() {
        return balanceChanged;
    }

    public boolean isExchangeSuccess() {
        return exchangeSuccess;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public long getInterval() {
        return interval;
    }

    public boolean needUpdate() {
        return needUpdate;
    }

    public void setBalanceChanged(boolean balanceChanged) {
        this.balanceChanged = balanceChanged;
    }

    public void setExchangeSuccess(boolean exchangeSuccess) {
        this.exchangeSuccess = exchangeSuccess;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
