package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;
import com.zalvafen.vhealth.domain.bodycheck.CardOrderBean;

/**
 * A body-check card was reserved (or a reservation changed): order lists reload. The order is null when the poster has none at hand.
 */
public class CardReservedEvent extends BaseEvent {

    private final CardOrderBean order;

    public CardReservedEvent(CardOrderBean order) {
        this.order = order;
    }

    public CardOrderBean getOrder() {
        return order;
    }
}
