package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * An expert-consultation entry of the home page: advert name and picture.
 */
public class ExpertConsultationbean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String advertName;
    private String picUrl;

    public String getAdvertName() {
        return advertName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }
}
