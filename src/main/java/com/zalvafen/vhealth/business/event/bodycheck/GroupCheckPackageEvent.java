package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A group-check gift package was opened: its reservation order id.
 */
public class GroupCheckPackageEvent extends BaseEvent {

    public final String resvOrderId;

    public GroupCheckPackageEvent(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }
}
