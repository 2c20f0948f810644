package com.zalvafen.vhealth.http.response;

/**
 * Weixin-side reply whose payload sits in field list.
 */
public class WeixinListResponse<T> extends WeixinBaseResponse {
    T list;

    public T getList() {
        return list;
    }
}
