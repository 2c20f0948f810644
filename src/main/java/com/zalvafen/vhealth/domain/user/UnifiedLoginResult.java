/*
 * Unified login response: an access token string together with the UnifiedUserInfo of the
 * signed-in user, both set and read through plain accessors with no checks.
 */
package com.zalvafen.vhealth.domain.user;

import java.io.Serializable;

/**
 * 统一登录信息
 */

public class UnifiedLoginResult implements Serializable {

    private String accessToken;
    private UnifiedUserInfo userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UnifiedUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnifiedUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
