package com.zalvafen.vhealth.http.response;

/**
 * Common head of every server reply: resultCode ("0000" success, "0002" login expired, others
 * failures) and msg, the text shown to the user.
 */
public class BaseResponse {
    protected String resultCode;
    protected String msg;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }
}
