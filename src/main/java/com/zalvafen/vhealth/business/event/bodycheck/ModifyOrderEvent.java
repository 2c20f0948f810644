package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;

/**
 * A body-check reservation was modified; carries the changed order.
 */
public class ModifyOrderEvent extends BaseEvent {

    public final ResvOrder order;

    public ModifyOrderEvent(ResvOrder order) {
        this.order = order;
    }
}
