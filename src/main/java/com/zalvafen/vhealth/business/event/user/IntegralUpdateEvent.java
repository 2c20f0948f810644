package com.zalvafen.vhealth.business.event.user;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The integral (points) balance changed.
 */
public class IntegralUpdateEvent extends BaseEvent {
}
