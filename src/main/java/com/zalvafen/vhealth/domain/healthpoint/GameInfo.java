package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * A health-point game: its page.
 */
public class GameInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
