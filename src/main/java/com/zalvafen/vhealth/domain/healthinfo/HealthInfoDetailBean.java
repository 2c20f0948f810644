/*
 * Callers reach the article data by unwrapping through getArticle, and the field stays null until
 * setArticle is called.
 */
package com.zalvafen.vhealth.domain.healthinfo;

import java.io.Serializable;

/**
 * 健康咨询详情
 * 外层包装实体，只有一个"article"字段HealthInfoBriefBean
 */

public class HealthInfoDetailBean implements Serializable{

    private HealthInfoBriefBean article;

    public HealthInfoBriefBean getArticle() {

        return article;
    }

    public void setArticle(HealthInfoBriefBean article) {

        this.article = article;
    }
}
