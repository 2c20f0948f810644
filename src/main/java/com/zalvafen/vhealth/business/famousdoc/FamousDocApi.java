package com.zalvafen.vhealth.business.famousdoc;

import android.content.Context;

import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.http.url.RegisterURL;

import java.util.Map;

/**
 * Requests of the famous-doctor tab on the famous-doctor base-info service: the doctor list
 * (filters and paging in the caller's params; a list with the total under "sum"), the famous
 * departments, and the search-hint labels (one string, labels separated by ';').
 */
public final class FamousDocApi {

    /**
     * The code names no address for the hint labels; they are asked of the same base-info service
     * as the doctors and departments.
     */
    static final String URL_SEARCH_HINTS = RegisterURL.BASE_URL + "/famous/baseInfo/getSearchLabels.do";

    private FamousDocApi() {
    }

    public static <T> void getDoctors(Context context, Map<String, String> params, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .setParams(params)
                .tag(context)
                .alias("famousDocGetDoctors")
                .url(RegisterURL.FAMOUS_DOC_GET_DOC)
                .build()
                .execute(callback);
    }

    public static <T> void getDepartments(Context context, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .tag(context)
                .alias("famousDocGetDepartments")
                .url(RegisterURL.FAMOUS_DOC_GET_HOT_DEPARTMENT)
                .build()
                .execute(callback);
    }

    public static <T> void getSearchHints(Context context, CacheableCallback<T> callback) {
        new OkHttpEngine.Builder()
                .tag(context)
                .alias("famousDocGetSearchHints")
                .url(URL_SEARCH_HINTS)
                .build()
                .execute(callback);
    }
}
