package com.zalvafen.vhealth.http.response;

/**
 * Reply with an extra count num, sent by the server as text.
 */
public class YjkBaseResponseWithNum<T> extends YjkBaseResponse<T> {
    String num;

    public String getNum() {
        return num;
    }
}
