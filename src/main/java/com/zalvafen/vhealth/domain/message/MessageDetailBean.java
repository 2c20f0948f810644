/*
 * Holds one message as read-only fields. There are only getters, so every value arrives through
 * deserialization filling the private fields directly.
 */
package com.zalvafen.vhealth.domain.message;

import java.io.Serializable;

/**
 * One message of a message category. Parsed by Gson.
 */
public class MessageDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String referenceId;
    private String title;
    private String content;
    private String id;
    /**
     * This is the only numeric field; the rest keep the server's values as text.
     */
    private long createDate;

    public String getReferenceId() {
        return referenceId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public long getCreateDate() {
        return createDate;
    }
}
