/*
 * Holds a scan result: a list of path strings plus secret and token strings. The setter keeps the
 * given ArrayList itself, so later changes by the caller show through getPaths.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 体检卡扫描返回
 */

public class BCScanRepoBean implements Serializable {

    private ArrayList<String> paths;
    private String secret;
    private String token;

    public ArrayList<String> getPaths() {
        return paths;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
