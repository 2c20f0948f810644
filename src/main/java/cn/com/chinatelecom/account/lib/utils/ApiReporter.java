/*
 * Collects API-call records and sends them in batches to the statistics endpoint. report appends
 * one JSON record to a shared array under the object's lock. upload copies the array under the
 * same lock and posts that copy on a new thread. When the server answers with result 0, it removes
 * as many records from the front as it sent, so records added during the upload stay for the next
 * upload.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.SdkVersionHelper;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

/** Counts the library's API calls (path, result, message, time) and sends the collected counts to the statistics API. */
public class ApiReporter {
    private final Context context;
    private final String appId;
    private final String appSecret;
    private final JSONObject userInfo;
    /**
     * Shared between the caller's threads and the upload thread; every read and change of it
     * happens while holding this object's lock.
     */
    private final JSONArray records = new JSONArray();

    public ApiReporter(Context context, String appId, String appSecret, JSONObject userInfo) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.userInfo = userInfo;
    }

    public synchronized void report(String path, String result, String msg, JSONObject info) {
        try {
            JSONObject r = new JSONObject();
            r.put("path", path);
            r.put("result", result);
            r.put("msg", msg);
            r.put("time", System.currentTimeMillis());
            // The user id comes only from the per-call info object, and only when that object has
            // the key.
            if (info != null && info.has("userId")) {
                r.put("userId", info.optString("userId"));
            }
            records.put(r);
        } catch (Exception e) {
            Logger.w("ApiReporter", "report failed", e);
        }
    }

    /** Sends the collected records in the background; they are dropped once the server took them. */
    @SuppressWarnings("unchecked")
    public void upload() {
        final String payload;
        final int sent;
        synchronized (this) {
            // With nothing recorded, no thread is started and no request is made.
            if (records.length() == 0) {
                return;
            }
            // The payload and its count are taken together under the lock, so they describe the
            // same records even if report runs right after.
            payload = records.toString();
            sent = records.length();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map params = new HashMap();
                params.put("records", payload);
                if (userInfo != null) {
                    params.put("userId", userInfo.optString("userId"));
                }
                JSONObject answer = NetAccessRequest.requestPost("30020", "json", "v1.3", appId, appSecret,
                        SdkVersionHelper.buildApiUrl("api/apiStatistics"), null, params);
                // A null answer, or one whose result is missing (read as -1) or not 0, keeps every
                // record for a later upload.
                if (answer != null && answer.optInt("result", -1) == 0) {
                    synchronized (ApiReporter.this) {
                        // Indices run from sent-1 down to 0, so each removal leaves the lower
                        // indices in place. For example, with 3 sent and 2 added meanwhile,
                        // indices 2, 1 and 0 go and the 2 new ones remain. Math.min keeps the
                        // index in range if the array has fewer entries than were sent.
                        for (int i = Math.min(sent, records.length()) - 1; i >= 0; i--) {
                            records.remove(i);
                        }
                    }
                }
            }
        }, "ApiReporter").start();
    }
}
