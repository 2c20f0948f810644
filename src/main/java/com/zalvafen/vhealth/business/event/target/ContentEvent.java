/*
 * Event carrying one string content set at construction; getContent returns it exactly as given,
 * null included.
 */
package com.zalvafen.vhealth.business.event.target;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * 带字符串的事件
 *
 *
 */
public class ContentEvent extends BaseEvent {

    private String content;

    public ContentEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
