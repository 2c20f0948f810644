package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * Share data of a health article (the response InfoDetailActivity receives): the article's share
 * count after this share.
 */
public class HealthArticleShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareNum;

    public String getShareNum() {
        return shareNum;
    }
}
