/*
 * Event carrying one string tag, fixed at construction, for subscribers to compare.
 */
package com.zalvafen.vhealth.business.otto;

public class SimpleEvent extends BaseEvent{
    private String tag;

    public SimpleEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
