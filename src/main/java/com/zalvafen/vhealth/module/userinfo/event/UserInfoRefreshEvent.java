package com.zalvafen.vhealth.module.userinfo.event;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The user information changed: the user centre reloads it.
 */
public class UserInfoRefreshEvent extends BaseEvent {
}
