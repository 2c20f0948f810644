/*
 * Holds one conversation line built through setters; type and createTime are plain text with no
 * checks.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * One line of a feedback conversation; me is true for the user own words.
 */
public class FeedBackReply implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a reply built without setMe(true) is treated as not the user's.
     */
    private boolean me;
    private String answerContent;
    /**
     * createTime is kept as the given text, so ordering lines by it as strings only works if every
     * value uses the same fixed-width format.
     */
    private String createTime;
    private String type;

    public boolean isMe() {
        return me;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }
}
