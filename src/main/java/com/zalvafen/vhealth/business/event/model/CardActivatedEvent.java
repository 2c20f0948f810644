package com.zalvafen.vhealth.business.event.model;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A body-check card was activated: success, the kind of activation (type) and the result code.
 */
public class CardActivatedEvent extends BaseEvent {

    private final boolean success;
    private final int type;
    private final int code;

    public CardActivatedEvent(boolean success, int type, int code) {
        this.success = success;
        this.type = type;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
