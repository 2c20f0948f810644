/*
 * Serializable pair of string fields, a favourite id and a favourite count, stored and returned
 * unchanged by its accessors.
 */
package com.zalvafen.vhealth.domain.healthinfo;

import java.io.Serializable;

/**
 *
 * 收藏和取消收藏返回数据
 */

public class HealthCollectStateBean implements Serializable {

    private String favId;
    /**
     * The count is text, so it must be parsed before any arithmetic.
     */
    private String favNum;

    public String getFavId() {

        return favId;
    }

    public String getFavNum() {

        return favNum;
    }

    public void setFavId(String favId) {

        this.favId = favId;
    }

    public void setFavNum(String favNum) {

        this.favNum = favNum;
    }
}
