package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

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
    /** The option texts a material of the evaluation page offers. */
    private List<String> children;

    public List<String> getChildren() {
        return children;
    }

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
