/*
 * Fieldless event; only its class carries meaning for subscribers.
 */
package com.zalvafen.vhealth.business.event2;

import com.zalvafen.vhealth.business.event.BaseEvent;

public class ExtraEvent extends BaseEvent
{
}
