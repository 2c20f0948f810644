package com.zalvafen.vhealth.domain;

import java.io.Serializable;

/**
 * The IP type the update server reports.
 */
public class IPType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ipType;

    public int getIpType() {
        return ipType;
    }
}
