package com.zalvafen.vhealth.business.request;

import android.content.Context;

import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * Sends one service request (POST of the parameters to the URL) for a screen, tagged with it.
 */
public class ServiceRequester {

    public static <T> void request(Context context, Map<String, String> params, String url, Callback<T> callback) {
        new HttpRequest.RequestBuilder().context(context).url(url).params(params).build().execute(callback);
    }
}
