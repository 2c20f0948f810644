/*
 * Carries one praise count as text from a response; the value is returned unchanged and stays null
 * until setPraiseNum runs.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 点赞返回的实体bean
 */
public class CommentPraiseBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String praiseNum;

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

}
