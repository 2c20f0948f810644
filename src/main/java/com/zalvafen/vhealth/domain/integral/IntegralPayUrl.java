package com.zalvafen.vhealth.domain.integral;

import java.io.Serializable;

/**
 * The points-pay page and the request to post to it.
 */
public class IntegralPayUrl implements Serializable {

    private String url;
    private String requestXML;

    public String getUrl() {
        return url;
    }

    public String getRequestXML() {
        return requestXML;
    }
}
