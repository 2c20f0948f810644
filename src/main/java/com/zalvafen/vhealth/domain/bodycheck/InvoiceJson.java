package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * An invoice request of an order: type "1" or "2" as the invoice screen sets it, with title and
 * content.
 */
public class InvoiceJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
