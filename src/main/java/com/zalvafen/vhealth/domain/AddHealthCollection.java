/*
 * Serializable holder for a favourite count and a favourite id, both returned exactly as last set.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 首页新闻收藏实体类
 */
public class AddHealthCollection implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic.
     */
    private String favNum;
    private String favId;

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getFavNum() {
        return favNum;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

}
