package com.zalvafen.vhealth.business.event;

/**
 * The praise count of an article changed: source (1 = health detail page) and the new count.
 */
public class PraiseChangedEvent extends BaseEvent {

    private final int source;
    private final String praiseNum;

    public PraiseChangedEvent(int source, String praiseNum) {
        this.source = source;
        this.praiseNum = praiseNum;
    }

    public int getSource() {
        return source;
    }

    public String getPraiseNum() {
        return praiseNum;
    }
}
