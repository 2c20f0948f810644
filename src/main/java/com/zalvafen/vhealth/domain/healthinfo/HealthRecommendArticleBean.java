/*
 * Holds a recommended article's id, title, picture link and modified date, all as strings. With no
 * setters, values come only through something that writes the fields directly.
 */
package com.zalvafen.vhealth.domain.healthinfo;

import java.io.Serializable;

/**
 * A recommended health article. Parsed by Gson.
 */
public class HealthRecommendArticleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picUrl;
    private String title;
    private String modifiedDate;
    private String id;

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getId() {
        return id;
    }
}
