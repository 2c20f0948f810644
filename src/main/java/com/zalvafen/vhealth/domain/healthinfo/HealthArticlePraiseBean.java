/*
 * Serializable holder whose single field, the praise count, is stored and returned as a string
 * without parsing.
 */
package com.zalvafen.vhealth.domain.healthinfo;

import java.io.Serializable;

/**
 * 健康资讯点赞
 */

public class HealthArticlePraiseBean implements Serializable {

    private String praiseNum;

    public String getPraiseNum() {

        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {

        this.praiseNum = praiseNum;
    }
}
