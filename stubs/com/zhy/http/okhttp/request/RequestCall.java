// Stand-in for okhttputils (not served): one built request with its own timeouts (0 = the client's);
// execute(Callback) runs it asynchronously and reports on the main thread, execute() runs it at once.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static Handler mainHandler;
    private final Request request;
    private long connTimeOut, readTimeOut, writeTimeOut;
    private Boolean retryOnConnectionFailure;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall setRetryOnConnectionFailure(boolean retry) {
        this.retryOnConnectionFailure = retry;
        return this;
    }

    public RequestCall connTimeOut(long ms) {
        this.connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        this.readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        this.writeTimeOut = ms;
        return this;
    }

    public Request getRequest() {
        return request;
    }

    public Call getCall() {
        return call;
    }

    private Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0 || retryOnConnectionFailure != null) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (retryOnConnectionFailure != null) b.retryOnConnectionFailure(retryOnConnectionFailure);
            client = b.build();
        }
        call = client.newCall(request);
        return call;
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    public <T> void execute(final Callback<T> callback) {
        final Call c = buildCall();
        if (callback == null) {
            c.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
            return;
        }
        // onBefore is posted to the main looper, so even when execute is called on the main thread
        // it runs after execute returns; okhttputils calls it directly before queuing the request.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        c.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    fail(callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static <T> void fail(final Callback<T> callback, final Call call, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }
}
