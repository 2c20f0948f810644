package com.zalvafen.vhealth.http.response;

import java.util.List;

/**
 * Doctor list reply whose items sit in field data.
 */
public class YjkFaceDoctorListResponse<T> extends BaseResponse {
    List<T> data;

    public List<T> getData() {
        return data;
    }
}
