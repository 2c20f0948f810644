/*
 * Fieldless event; receivers react to its class alone.
 */
package com.zalvafen.vhealth.business.event;

public class PlainEvent extends BaseEvent
{
}
