/*
 * Holds a string flag that getIsTyFlag turns into a boolean: true only for exactly "1", and false
 * for null or any other value.
 */
package com.zalvafen.vhealth.domain.user;

import java.io.Serializable;

/**
 * 登录面版入口配置
 */
public class LoginEntryConfig implements Serializable {

    /**
     * 是否是天翼账号：1 是
     */
    private String isTyFlag;

    public boolean getIsTyFlag() {
        return "1".equals(isTyFlag);
    }

    public void setIsTyFlag(String isTyFlag) {
        this.isTyFlag = isTyFlag;
    }
}
