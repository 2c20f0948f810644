/*
 * Records one HTTP request's timing and sizes in a UxNetworkPerformance, tagged with a request id
 * made from the creation time in milliseconds. create attaches the tracker to a CacheableCallback
 * through addAnalyse. setRequestParams must be called before any hook, because it creates the
 * performance object the hooks use. After that, onRequestStart, onFirstByteReceived and then
 * onResponseSuccess or onResponseError mark the stages, each also writing a debug log line.
 */
package com.zalvafen.vhealth.business.analytics;

import com.cn21.ued.apm.event.UxNetworkPerformance;
import com.google.gson.Gson;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.Map;

public class NetworkPerformanceTracker {

    private UxNetworkPerformance performance;
    private final String requestId;

    private NetworkPerformanceTracker() {
        requestId = String.valueOf(System.currentTimeMillis());
    }

    public static <T> NetworkPerformanceTracker create(CacheableCallback<T> callback) {
        NetworkPerformanceTracker analyzer = new NetworkPerformanceTracker();
        // A null callback still yields a tracker, just not attached to anything.
        if (callback != null) {
            callback.addAnalyse(analyzer);
        }
        return analyzer;
    }

    public void setRequestParams(String reqUrl, String method, long connectTimeoutMs,
                                 Map<String, String> params, long postDataLen) {
        // params must be non-null, since toString is called on it here and it is serialized below.
        LogUtils.debug("%s setParam url:%s,method:%s,connectTimeoutMs:%s,paramJson:%s,postDataLen:%s",
                requestId, reqUrl, method, String.valueOf(connectTimeoutMs), params.toString(), String.valueOf(postDataLen));
        performance = new UxNetworkPerformance(reqUrl, method);
        // The long timeout is narrowed to int, e.g. 15000 ms stays 15000.
        performance.reportConnectTimeout((int) connectTimeoutMs);
        performance.reportAppRequestId(requestId);
        performance.reportRequestParameters(new Gson().toJson(params));
        performance.reportSendDataBytes(postDataLen);
    }


    public void onRequestStart() {
        LogUtils.debug("%s beforeExecute", requestId);
        performance.hitRequestStart();
    }

    public void onFirstByteReceived() {
        LogUtils.debug("%s onBeforeGetResponseBody", requestId);
        performance.hitRecievedFirstByte();
    }

    public void onResponseSuccess(String contentType, int statusCode, long dataLen) {
        LogUtils.debug("%s onGetResponseBody dataLen:%s", requestId, String.valueOf(dataLen));
        // Connect-finished is stamped at success time, just before the success end.
        performance.hitConnectFinished();
        performance.reportContentType(contentType);
        performance.hitRequestSuccessEnd(statusCode, dataLen);
    }

    public void onResponseError(Throwable t) {
        LogUtils.debug("%s onError err:%s", requestId, t.toString());
        performance.hitRequestFailedEnd(t);
    }
}
