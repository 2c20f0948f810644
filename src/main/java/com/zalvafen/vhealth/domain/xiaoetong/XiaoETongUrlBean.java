/*
 * Holds a page's share link, title, text and image as read-only text. The snake_case field names
 * match the reply's keys, because Gson maps fields by name.
 */
package com.zalvafen.vhealth.domain.xiaoetong;

import java.io.Serializable;

/**
 * Share data of a XiaoE-tong (小鹅通) page. Parsed by Gson.
 */
public class XiaoETongUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String share_link;
    private String share_content;
    private String share_image;
    private String share_title;

    public String getShare_link() {
        return share_link;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_title() {
        return share_title;
    }
}
