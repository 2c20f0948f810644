/*
 * Holds one health article in list form: its ids, title, date, picture, a short preview and full
 * content, a link, its content type, the read, praise and favourite counts, and the user's praise
 * flag. The counts are kept as strings, so they can be shown as they are, but any arithmetic on
 * them needs parsing.
 */
package com.zalvafen.vhealth.domain.healthinfo;

import java.io.Serializable;

/**
 * A health article in brief. Parsed by Gson.
 */
public class HealthInfoBriefBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * favId, favNum, praise, praiseNum, id and contentType have setters, so a listed article's
     * favourite and praise state can be changed in place; title, content, dates and readNum can
     * only be read.
     */
    private String favId;
    private String title;
    private boolean praise;
    private String favNum;
    private String imgUrl;
    private String id;
    private String date;
    private String readNum;
    private String praiseNum;
    private String content;
    private String preContent;
    private String aUrl;
    private String contentType;

    public String getFavId() {
        return favId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFavNum() {
        return favNum;
    }

    public String getDate() {
        return date;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getContent() {
        return content;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getPreContent() {
        return preContent;
    }

    public String getaUrl() {
        return aUrl;
    }

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
