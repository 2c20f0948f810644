/*
 * Holds one advert as text fields read through getters. Only id and adName can be changed after
 * creation; every other field keeps what the parser left, and is null when the source lacks it.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 广告 (an advert): name, picture, link (relUrl / jumpUrl), business type and play time. Parsed by Gson and JsonUtil.
 */
public class Advert implements Serializable {

    /**
     * Fixed at 1 so adverts serialized earlier still load after compatible edits; changing it
     * makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String adName;
    private String picUrl;
    private String relUrl;
    private String jumpUrl;
    private String id;
    private String busTypeId;
    private String playTime;
    private String packageName;

    public String getAdName() {
        return adName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRelUrl() {
        return relUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getId() {
        return id;
    }

    public String getBusTypeId() {
        return busTypeId;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}
