/*
 * Holds a read-only feedback entry with text id, type, content and time. It has no setters, so
 * values come from deserialization and are null when absent.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A user feedback entry. Parsed by Gson.
 */
public class FeedBack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String feedBack;
    private String feedBackTime;
    private String type;
    private String id;

    public String getFeedBack() {
        return feedBack;
    }

    public String getFeedBackTime() {
        return feedBackTime;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
