package com.zalvafen.vhealth.business.event;

/**
 * The chosen city changed.
 */
public class CityChangeEvent extends BaseEvent {
}
