/*
 * Authentication info for the xiaoetong package: a token key and value plus two user ids, all
 * strings. The accessors repeat the snake_case field names, such as getToken_key, so the bean
 * property names keep the underscores.
 */
package com.zalvafen.vhealth.domain.xiaoetong;

import java.io.Serializable;

/**
 * 获取小鹅通的认证信息
 */
public class XiaoeAuthInfo implements Serializable {

    private String token_key;
    private String token_value;
    private String user_id;
    private String sdk_userid;

    @Override
    public String toString() {
        // Lists all four fields in quotes, token_value included, and shows a null field as 'null'.
        return "XiaoeAuthInfo{" +
                "token_key='" + token_key + '\'' +
                ", token_value='" + token_value + '\'' +
                ", user_id='" + user_id + '\'' +
                ", sdk_userid='" + sdk_userid + '\'' +
                '}';
    }

    public String getToken_key() {
        return token_key;
    }

    public void setToken_key(String token_key) {
        this.token_key = token_key;
    }

    public String getToken_value() {
        return token_value;
    }

    public void setToken_value(String token_value) {
        this.token_value = token_value;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSdk_userid() {
        return sdk_userid;
    }

    public void setSdk_userid(String sdk_userid) {
        this.sdk_userid = sdk_userid;
    }
}
