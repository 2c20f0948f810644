package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.response.YjkBaseListResponse;

/**
 * Appointment list reply: a page of items plus sum, the total over all pages.
 */
public class AppointResponse<T> extends YjkBaseListResponse<T> {
    int sum;

    public int getSum() {
        return sum;
    }
}
