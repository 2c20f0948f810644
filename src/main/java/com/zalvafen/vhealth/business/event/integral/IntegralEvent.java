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
}
