/*
 * Serializable wrapper that holds one Information article, so a detail response reads as an object
 * with a single article field.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 新闻详情的实体类
 */
public class HealthArticleDetialBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private Information article;

    public void setArticle(Information article) {
        this.article = article;
    }

    public Information getArticle() {
        return article;
    }
}
