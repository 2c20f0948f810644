/*
 * Extends YjkBaseResponse with an integer sum that only subclasses or same-package code can set.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.response.YjkBaseResponse;

public class SearchResponse<T> extends YjkBaseResponse<T> {
    protected int sum;

    public int getSum() {
        return sum;
    }
}
