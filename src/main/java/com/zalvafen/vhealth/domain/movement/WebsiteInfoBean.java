package com.zalvafen.vhealth.domain.movement;

import java.io.Serializable;

/**
 * A web page to open in a web screen: URL, type, extra data and whether the title bar is hidden.
 */
public class WebsiteInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String type;
    private boolean hideTitle;
    private Serializable data;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }
}
