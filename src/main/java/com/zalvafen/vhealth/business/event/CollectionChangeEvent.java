package com.zalvafen.vhealth.business.event;

/**
 * A collection (favourite) changed. The name is the simple class name of the screen that changed it, or of the screen meant to reload.
 */
public class CollectionChangeEvent extends BaseEvent {

    private final String name;

    public CollectionChangeEvent(String name) {
        this.name = name;
    }

    /** The screen that made the change. */
    public String getSource() {
        return name;
    }

    /** The screen that should reload. */
    public String getTarget() {
        return name;
    }
}
