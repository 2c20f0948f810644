/*
 * Event carrying whether real-name authentication succeeded; the flag is set once at construction
 * and then only read.
 */
package com.zalvafen.vhealth.business.event;

/**
 * Real-name authentication finished.
 */
public class RealNameAuthEvent extends BaseEvent {

    private final boolean success;

    public RealNameAuthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
