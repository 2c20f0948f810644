package com.zalvafen.vhealth.http.response;

/**
 * Head of the Weixin-side replies: code "10000" is success, msg the text for the user.
 */
public class WeixinBaseResponse {
    protected String code;
    protected String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
