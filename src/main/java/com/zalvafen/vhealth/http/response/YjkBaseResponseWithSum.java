package com.zalvafen.vhealth.http.response;

/**
 * Reply that also carries sum, the total count over all pages.
 */
public class YjkBaseResponseWithSum<T> extends YjkBaseResponse<T> {
    int sum;

    public int getSum() {
        return sum;
    }
}
