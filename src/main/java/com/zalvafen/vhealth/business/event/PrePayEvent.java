package com.zalvafen.vhealth.business.event;

/**
 * A payment is about to start.
 */
public class PrePayEvent extends BaseEvent {
}
