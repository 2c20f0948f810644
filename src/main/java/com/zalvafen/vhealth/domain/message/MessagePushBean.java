package com.zalvafen.vhealth.domain.message;

import java.io.Serializable;

/**
 * A pushed message: content (a link) and its type.
 */
public class MessagePushBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String contentType;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}
