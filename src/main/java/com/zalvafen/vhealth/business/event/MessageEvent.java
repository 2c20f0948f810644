/*
 * Event carrying one text message, fixed at construction and read through getMessage.
 */
package com.zalvafen.vhealth.business.event;

public class MessageEvent extends BaseEvent
{

    private String message;

    public MessageEvent(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

}
