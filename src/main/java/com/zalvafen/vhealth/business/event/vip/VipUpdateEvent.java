package com.zalvafen.vhealth.business.event.vip;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The member (VIP) state changed; type is the business type of the change (e.g. 257).
 */
public class VipUpdateEvent extends BaseEvent {

    private final int type;

    public VipUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
