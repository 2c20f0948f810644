package com.zalvafen.vhealth.domain.askdoctor;

import java.io.Serializable;

/**
 * The message body of an ask-doctor chat record (RecordBean): the text the doctor sent.
 */
public class RecordMsgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
