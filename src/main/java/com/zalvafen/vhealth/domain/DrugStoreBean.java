/*
 * Holds a drug store filled field by field through setters. Its two JSON fields are kept as raw
 * strings, so any reader must parse them itself.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * 药店 (a drug store), built from the drug-store JSON.
 */
public class DrugStoreBean implements Serializable {

    /**
     * Fixed so drug stores serialized earlier still load after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * memberExclusiveJson and newsEventsJson hold text exactly as given. A null or empty value
     * must be checked before parsing, because nothing here validates it.
     */
    private String memberExclusiveJson;
    private String newsEventsJson;
    private String intro;
    private String imgSmall;
    private String id;
    private String imgBig;

    public String getName() {
        return name;
    }

    public String getMemberExclusiveJson() {
        return memberExclusiveJson;
    }

    public String getNewsEventsJson() {
        return newsEventsJson;
    }

    public String getIntro() {
        return intro;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemberExclusiveJson(String memberExclusiveJson) {
        this.memberExclusiveJson = memberExclusiveJson;
    }

    public void setNewsEventsJson(String newsEventsJson) {
        this.newsEventsJson = newsEventsJson;
    }
}
