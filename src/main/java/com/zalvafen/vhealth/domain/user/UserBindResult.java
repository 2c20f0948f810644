/*
 * Result of binding a user, carrying only telecomFlag as an unparsed string.
 */
package com.zalvafen.vhealth.domain.user;

import java.io.Serializable;

public class UserBindResult implements Serializable {
    private String telecomFlag;

    public String getTelecomFlag() {
        return telecomFlag;
    }

    public void setTelecomFlag(String telecomFlag) {
        this.telecomFlag = telecomFlag;
    }
}
