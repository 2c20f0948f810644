package com.zalvafen.vhealth.domain.askdoctor;

import com.zalvafen.vhealth.http.response.BaseResponse;

/**
 * Ask-doctor reply: the common head plus the payload in field data.
 */
public class BaseAskDoctorResponse<T> extends BaseResponse {
    T data;

    public T getData() {
        return data;
    }
}
