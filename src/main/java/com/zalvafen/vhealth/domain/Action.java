/*
 * Holds one guide step as a plain serializable value: an integer id, a name, a description body, a
 * boolean status and a picture URL. Each field is read and written only through its getter and
 * setter pair, with no checks or derived values.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * {
 * "guideDesc": "<p>\t步骤说明文字\t<img src=\"http://images.example/upload/images/1.jpg\" title=\"1.jpg\" alt=\"1.jpg\"/>\t</p>",
 * "guideId": "1",
 * "guideName": "步骤标题",
 * "isHaveVedio": "0",
 * "status": "2"
 * }
 */
public class Action implements Serializable {

    /**
     * Fixed at 1, so deserialization matches on this value rather than on a hash computed from the
     * class's shape.
     */
    private static final long serialVersionUID = 1L;
    private int guideId;
    private String guideDesc;
    private String guideName;
    /**
     * Primitive boolean, so an instance whose status was never set reports false.
     */
    private boolean status;

    private String picUrl;

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public String getGuideDesc() {
        return guideDesc;
    }

    public void setGuideDesc(String guideDesc) {
        this.guideDesc = guideDesc;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Static accessor for the serialization version constant; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
