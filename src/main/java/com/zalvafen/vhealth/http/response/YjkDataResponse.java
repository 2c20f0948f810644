package com.zalvafen.vhealth.http.response;

import java.util.SortedMap;

/**
 * Reply whose payload data is a key-ordered map of text values (for example steps by date).
 */
public class YjkDataResponse extends BaseResponse {
    SortedMap<String, String> data;

    public SortedMap<String, String> getData() {
        return data;
    }
}
