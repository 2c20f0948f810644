package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A count for the user centre: type 0 coupons, 1 integral, 2 cards; count is the number shown.
 */
public class CountEvent extends BaseEvent {

    private final int type;
    private final int count;

    public CountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "CountEvent{type=" + type + ", count=" + count + "}";
    }
}
