package com.zalvafen.vhealth.business.event.common;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * New material for a main tab: the tab index, the text (number) to show on it and the material stamp.
 */
public class MaterialStampEvent extends BaseEvent {

    private final int tabIndex;
    private final String number;
    private final String stampId;

    public MaterialStampEvent(int tabIndex, String number, String stampId) {
        this.tabIndex = tabIndex;
        this.number = number;
        this.stampId = stampId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getNumber() {
        return number;
    }

    public String getStampId() {
        return stampId;
    }
}
