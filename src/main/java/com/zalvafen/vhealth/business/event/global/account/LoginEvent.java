package com.zalvafen.vhealth.business.event.global.account;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The user logged in (posted after the first-login check).
 */
public class LoginEvent extends BaseEvent {
}
