/*
 * Immutable event carrying an int index, fixed in the constructor and read through getIndex.
 */
package com.zalvafen.vhealth.business.event.model;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class IndexEvent extends BaseEvent
{

    private final int index;

    public IndexEvent(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }
}
