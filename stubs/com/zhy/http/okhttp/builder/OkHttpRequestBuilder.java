// Stand-in for okhttputils (not served): common part of GetBuilder and PostFormBuilder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    public B url(String url) {
        // The URL goes through the app's ServerRoute.route before it is stored, while okhttputils
        // stores it as given.
        this.url = com.zalvafen.vhealth.http.ServerRoute.route(url);
        return (B) this;
    }

    public B tag(Object tag) {
        this.tag = tag;
        return (B) this;
    }

    public B params(Map<String, String> params) {
        this.params = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        return (B) this;
    }

    public B addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (B) this;
    }

    public abstract RequestCall build();
}
