/*
 * Holds one comment on a health article together with its author's display data, its reply and
 * praise state, all as strings. Only the praise count and the is-praised flag have setters, so
 * those two are the values a screen can change in place after a like; every other field keeps the
 * value it was parsed with.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A comment on a health article. Parsed by Gson.
 */
public class HealthCommentInfo implements Serializable {

    /**
     * Fixed version id, so serialized comments stay readable after compatible edits; changing it
     * makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String headImgUrl;
    private String sex;
    private String reply;
    /**
     * A string flag, not a boolean, so its values are whatever the source sends and callers
     * compare strings.
     */
    private String isPraise;
    private String nickName;
    private String comment;
    /**
     * Count held as text; callers parse it before any arithmetic and write it back through
     * setPraiseNum.
     */
    private String praiseNum;
    private String commentTime;
    private String replyState;
    private String replyTime;
    private String id;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getReply() {
        return reply;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getNickName() {
        return nickName;
    }

    public String getComment() {
        return comment;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getReplyState() {
        return replyState;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getId() {
        return id;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }
}
