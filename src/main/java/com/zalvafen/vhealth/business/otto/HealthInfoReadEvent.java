/*
 * Event that carries a health-info read count to subscribers as a string, kept as passed in.
 */
package com.zalvafen.vhealth.business.otto;

/**
 * 健康资讯阅读数Event
 */
public class HealthInfoReadEvent extends BaseEvent{

    private String readCount;
    public HealthInfoReadEvent(String count){
        readCount=count;
    }

    public String getReadCount() {
        return readCount;
    }
}
