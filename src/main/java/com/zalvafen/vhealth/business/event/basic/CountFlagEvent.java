/*
 * Event exposing an integer count and an enabled flag through read-only getters.
 */
package com.zalvafen.vhealth.business.event.basic;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class CountFlagEvent extends BaseEvent {
    private int count;
    private boolean enabled;

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
