// Stand-in for the CN21 UED APM analytics SDK (com.cn21.ued.apm agent, not served): an analytics
// service is not rebuilt. Settings are kept; page, touch, event and network measurements are
// written to the log only.
package com.cn21.ued.apm.event;

import android.util.Log;

/** One measured request: its settings and the times of its stages, logged when it ends. */
public class UxNetworkPerformance {
    private final String url;
    private final String method;
    private final long created = System.currentTimeMillis();
    private long start;
    private long firstByte;
    private long connected;
    private String requestId;
    private String contentType;

    public UxNetworkPerformance(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void reportConnectTimeout(int ms) { }
    public void reportAppRequestId(String id) { requestId = id; }
    public void reportRequestParameters(String json) { }
    public void reportSendDataBytes(long bytes) { }
    public void reportContentType(String type) { contentType = type; }
    public void hitRequestStart() { start = System.currentTimeMillis(); }
    public void hitRecievedFirstByte() { firstByte = System.currentTimeMillis(); }
    public void hitConnectFinished() { connected = System.currentTimeMillis(); }

    public void hitRequestSuccessEnd(int statusCode, long dataLength) {
        Log.d("UxNetwork", method + " " + url + " " + statusCode + " " + dataLength + "B "
                + (System.currentTimeMillis() - (start > 0 ? start : created)) + "ms " + requestId);
    }

    public void hitRequestFailedEnd(Throwable t) {
        Log.d("UxNetwork", method + " " + url + " failed: " + t + " " + requestId);
    }
}
