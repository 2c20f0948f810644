package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 栏目 (a column of a set meal): name, photo, content and content URL. Parsed by Gson.
 */
public class LanMu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentUrl;
    private String name;
    private String photo;
    private String content;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }
}
