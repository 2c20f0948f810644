/*
 * Event carrying the business type of a finished payment; the type is fixed at construction and
 * read by receivers.
 */
package com.zalvafen.vhealth.business.event.model;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A payment finished: its business type.
 */
public class PayFinishEvent extends BaseEvent {

    private final int busiType;

    public PayFinishEvent(int busiType) {
        this.busiType = busiType;
    }

    public int getBusiType() {
        return busiType;
    }
}
