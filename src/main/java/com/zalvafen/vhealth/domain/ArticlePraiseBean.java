/*
 * Serializable holder for a single praise count, stored and returned as a String, so any numeric
 * use needs parsing by the caller.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 新闻点赞后返回的实体类
 */
public class ArticlePraiseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String praiseNum;

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

}
