package com.zalvafen.vhealth.business.event.global.account;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The user logged out.
 */
public class LogoutEvent extends BaseEvent {
}
