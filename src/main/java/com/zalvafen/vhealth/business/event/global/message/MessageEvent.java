/*
 * Event carrying the new unread message count; the count is fixed when the event is created and
 * receivers only read it.
 */
package com.zalvafen.vhealth.business.event.global.message;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * The unread message count changed.
 */
public class MessageEvent extends BaseEvent {

    private final int unreadCount;

    public MessageEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
