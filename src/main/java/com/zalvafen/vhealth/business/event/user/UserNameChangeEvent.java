package com.zalvafen.vhealth.business.event.user;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The user name changed.
 */
public class UserNameChangeEvent extends BaseEvent {
}
