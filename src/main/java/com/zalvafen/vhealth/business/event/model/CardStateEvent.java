package com.zalvafen.vhealth.business.event.model;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A body-check card changed state (activated): success and the kind of change (type).
 */
public class CardStateEvent extends BaseEvent {

    private final boolean success;
    private final int type;

    public CardStateEvent(boolean success, int type) {
        this.success = success;
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }
}
