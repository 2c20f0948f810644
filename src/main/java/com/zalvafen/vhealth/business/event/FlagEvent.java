/*
 * Event carrying a single boolean flag, read back through getFlag.
 */
package com.zalvafen.vhealth.business.event;

public class FlagEvent extends BaseEvent
{
    private boolean flag;

    public boolean getFlag()
    {
        return flag;
    }
}
