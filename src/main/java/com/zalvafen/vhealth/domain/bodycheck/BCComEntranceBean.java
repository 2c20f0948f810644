/*
 * Holds an entrance's image and two target addresses, one native and one web, as string fields
 * with plain accessors; nothing here picks between the addresses or checks that either is set.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;

/**
 * 入口
 */

public class BCComEntranceBean implements Serializable {

    private String img;
    private String nativeUrl;
    private String webUrl;

    public String getImg() {
        return img;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
