/*
 * Event pairing an enabled flag with an integer mode; the constructor always overwrites the
 * field's default of 1.
 */
package com.zalvafen.vhealth.business.event.basic;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class ModeEvent extends BaseEvent
{
    private boolean enabled;

    private int mode = 1;

    public ModeEvent(boolean enabled, int mode)
    {
        this.enabled = enabled;
        this.mode = mode;
    }
}
