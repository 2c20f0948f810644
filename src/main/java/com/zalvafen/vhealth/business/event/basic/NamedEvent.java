/*
 * Event carrying a name in a public field set by the constructor.
 */
package com.zalvafen.vhealth.business.event.basic;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class NamedEvent extends BaseEvent
{
    public String name;

    public NamedEvent(String name)
    {
        this.name = name;
    }
}
