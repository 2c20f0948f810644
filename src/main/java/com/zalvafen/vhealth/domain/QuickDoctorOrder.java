package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * A quick-consultation order: its page.
 */
public class QuickDoctorOrder implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
