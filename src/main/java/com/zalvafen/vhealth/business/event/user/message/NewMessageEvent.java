/*
 * Event carrying only whether unread messages exist, not how many; the flag is fixed when the
 * event is created.
 */
package com.zalvafen.vhealth.business.event.user.message;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * Whether there are unread messages.
 */
public class NewMessageEvent extends BaseEvent {

    private final boolean unread;

    public NewMessageEvent(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }
}
