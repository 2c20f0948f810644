/*
 * Holds an announcement's text fields, set through setters or by deserialization; each is null
 * until set.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 公告 (an announcement shown as a web page): title, content, image and web address.
 */
public class Announcement implements Serializable {

    /**
     * Fixed id; changing it breaks loading of announcements serialized before.
     */
    private static final long serialVersionUID = 1L;

    private String website;
    private String title;
    private String content;
    private String imgUrl;
    /**
     * lastUpdateTime has no setter, so it stays null on an object filled through the setters
     * unless the object comes from deserialization.
     */
    private String lastUpdateTime;

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWebsite() {
        return website;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
