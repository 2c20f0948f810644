package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;

/**
 * A material (entry) of the home page: name, introduction, image and link; localTag marks the last entry of a group.
 */
public class HomePageMaterials implements Serializable {

    private static final long serialVersionUID = 1L;

    private String materialUrl;
    private String materialImage;
    private String name;
    private String introduce;
    private String localTag;

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getMaterialImage() {
        return materialImage;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setLocalTag(String localTag) {
        this.localTag = localTag;
    }

    public String getLocalTag() {
        return localTag;
    }
}
