package com.zalvafen.vhealth.domain.user;

/**
 * An entry of the health-info grid: title and icon.
 */
public class HealthBean {

    private String title;
    private int mipmap;

    public HealthBean(String title, int mipmap) {
        this.title = title;
        this.mipmap = mipmap;
    }

    public String getTitle() {
        return title;
    }

    public int getMipmap() {
        return mipmap;
    }
}
