/*
 * Event whose label, flag and tag are filled through setters after construction; enabled starts
 * true and no member here changes it.
 */
package com.zalvafen.vhealth.business.event.bodycheck;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class CheckFormEvent extends BaseEvent
{
    private boolean enabled = true;
    private boolean flag;
    private String label;
    private String tag;

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }
}
