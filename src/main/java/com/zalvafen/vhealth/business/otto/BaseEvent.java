/*
 * Base type that BusProvider.post accepts, with a handled flag that only moves to true.
 */
package com.zalvafen.vhealth.business.otto;

public class BaseEvent {

    private boolean isHandled;

    public boolean isHandled() {
        return isHandled;
    }

    // Sets to handled.
    public void setHandled() {
        isHandled = true;
    }
}
