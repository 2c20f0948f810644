/*
 * Holds one information article: its text, media links, counts as strings, and boolean praise and
 * advertisement flags. Setters cover the favourite, praise and count fields a screen changes after
 * a user action, and the text fields used when an article is built locally.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 资讯 (a health information article). Parsed by Gson.
 */
public class Information implements Serializable {

    /**
     * Fixed version id, so serialized articles stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String imgurl;
    private String favId;
    private String contentType;
    private String precontent;
    /**
     * favNum, praiseNum, commentNum and readNum are text; callers parse before adding and write
     * back with the setters.
     */
    private String favNum;
    private String praiseNum;
    private String a_url;
    private String date;
    private String commentNum;
    private String vedioUrl;
    private String thumurl;
    /**
     * Defaults to false when the source has no value, which reads the same as "not praised".
     */
    private boolean praise;
    private String author;
    private String content;
    private String readNum;
    /**
     * No setter; false unless the parser fills it.
     */
    private boolean ad;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getFavId() {
        return favId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPrecontent() {
        return precontent;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getFavNum() {
        return favNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getA_url() {
        return a_url;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

    public String getDate() {
        return date;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public String getThumurl() {
        return thumurl;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getContent() {
        return content;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isAd() {
        return ad;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
