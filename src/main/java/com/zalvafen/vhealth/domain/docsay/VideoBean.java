/*
 * Holds a video's name and cover picture link as strings that can only be read; each stays null
 * when it is not filled.
 */
package com.zalvafen.vhealth.domain.docsay;

import java.io.Serializable;

/**
 * A doctor-say video. Parsed by Gson.
 */
public class VideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoName;
    private String coverUrl;

    public String getVideoName() {
        return videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
