/*
 * Order event with two shapes: a success flag plus a RegisterOrder, or a message plus a flagged
 * marker; only getMessage reads a field back.
 */
package com.zalvafen.vhealth.business.event;

import com.zalvafen.vhealth.domain.RegisterOrder;

public class OrderEvent extends BaseEvent
{
    private boolean success;

    private RegisterOrder order;

    private boolean flagged;

    private String message;

    public OrderEvent(boolean success, RegisterOrder order)
    {
        this.success = success;
        this.order = order;
    }

    /**
     * Leaves success false and order null, so only message and flagged hold values.
     */
    public OrderEvent(String message, boolean flagged)
    {
        this.flagged = flagged;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
