package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * A label was chosen on a report page: doctors with this label are searched.
 */
public class LabelSelectEvent extends BaseEvent {

    private final String label;

    public LabelSelectEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
