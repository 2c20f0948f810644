package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * An advert material of the body-check home: picture, link, name, its version stamp and
 * the time span (milliseconds as text) in which it is shown.
 */
public class MaterialItemJson implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String image;
    private String url;
    private String stamp;
    private String startDate;
    private String endDate;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getStamp() {
        return stamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

}
