package com.zalvafen.vhealth.business.event;

/**
 * A payment flow ended.
 */
public class PayEndEvent extends BaseEvent {
}
