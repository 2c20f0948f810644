package com.zalvafen.vhealth.business.event.user;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The wallet changed: the user centre reloads it.
 */
public class WalletUpdateEvent extends BaseEvent {
}
