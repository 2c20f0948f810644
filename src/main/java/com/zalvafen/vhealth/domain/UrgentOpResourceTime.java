/*
 * Serializable pair of strings, a time range and a flag. It can be filled through the two-argument
 * constructor or through setters after using the no-argument one.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class UrgentOpResourceTime implements Serializable {
    private static final long serialVersionUID = 1L;
    private String timeRange;
    private String flag;

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }


    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Stores both values as given, without parsing the range text, so null or oddly formatted
     * values pass through.
     */
    public UrgentOpResourceTime(String timeRange, String flag) {
        super();
        this.timeRange = timeRange;
        this.flag = flag;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public UrgentOpResourceTime() {
        super();
    }
}
