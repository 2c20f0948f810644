// Stand-in for okhttputils (com.zhy:okhttputils, not served on Maven Central): the small part of its
// API this app calls, written on okhttp3. Holds one OkHttpClient; requests are built by GetBuilder /
// PostFormBuilder and run by RequestCall, which hands results to a Callback on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private volatile OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public synchronized void setConnectTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    /** Uses the given factory for https; okhttp may refuse it on platforms where it cannot find the trust manager. */
    @SuppressWarnings("deprecation")
    public synchronized void setCertificates(SSLSocketFactory sslSocketFactory) {
        client = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
    }

    /** Cancels every queued or running call whose request carries this tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
