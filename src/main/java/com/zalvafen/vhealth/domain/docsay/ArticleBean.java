/*
 * Holds one article record as ten mutable string fields with plain getters and setters, and
 * nothing links or checks the fields against each other. Values such as publishTime and pageView
 * are kept as text, so any date parsing or counting has to happen in the code that reads the bean.
 */
package com.zalvafen.vhealth.domain.docsay;

import java.io.Serializable;

/**
 * 说说文章
 */
public class ArticleBean implements Serializable {

    private String summary;
    private String thumbImgUrl;
    /**
     * Kept as a string with no format check. Comparing two of these orders them by text, not by
     * time, unless the caller parses them first.
     */
    private String publishTime;
    private String mediaUrl;
    private String standardDoctorId;
    private String mediaTag;
    private String mediaStyle;
    private String id;
    private String title;
    /**
     * Stored as a string, so it can be null or non-numeric. Callers that add or compare view
     * counts have to parse it first, for example "12" to 12.
     */
    private String pageView;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getStandardDoctorId() {
        return standardDoctorId;
    }

    public void setStandardDoctorId(String standardDoctorId) {
        this.standardDoctorId = standardDoctorId;
    }

    public String getMediaTag() {
        return mediaTag;
    }

    public void setMediaTag(String mediaTag) {
        this.mediaTag = mediaTag;
    }

    public String getMediaStyle() {
        return mediaStyle;
    }

    public void setMediaStyle(String mediaStyle) {
        this.mediaStyle = mediaStyle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageView() {
        return pageView;
    }

    public void setPageView(String pageView) {
        this.pageView = pageView;
    }
}
