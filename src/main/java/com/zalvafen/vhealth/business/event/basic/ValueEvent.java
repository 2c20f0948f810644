/*
 * Event holding one string value, assigned only by its constructor.
 */
package com.zalvafen.vhealth.business.event.basic;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class ValueEvent extends BaseEvent
{
    private String value;

    public ValueEvent(String value)
    {
        this.value = value;
    }
}
