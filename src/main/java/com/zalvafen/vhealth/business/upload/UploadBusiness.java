/*
 * Reports a user behaviour event to RegisterURL.CMD_UPLOAD_ANALYSE. Each call adds the app version
 * code, the behaviour id and the phone type to the caller's parameters and fires one request
 * without retry; the outcome is only logged.
 */
package com.zalvafen.vhealth.business.upload;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class UploadBusiness {
    public static void uploadBehavior(@BehaviorId String behaviorId) {
        uploadBehavior(behaviorId, null);
    }

    /**
     * A non-null map is changed in place, so the caller sees the three added keys afterwards, and
     * any existing version, behaviorId or phoneType entry is overwritten; a null map is replaced
     * by a fresh HashMap.
     */
    public static void uploadBehavior(@BehaviorId String behaviorId, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("version", String.valueOf(AppInfoUtils.getVersionCode(YjkApplication.getContext())));
        map.put("behaviorId", behaviorId);
        map.put("phoneType", "Android");
        // Retry is turned off, so a failed upload is dropped after its single attempt.
        new RequestExecutor
                .RequestBuilder()
                .setParams(map)
                .setTag(RequestExecutor.buildTag(new String[]{"uploadAnalyse"}))
                .setUrl(RegisterURL.CMD_UPLOAD_ANALYSE)
                .setRetry(false)
                .build()
                .executeWithKey(new CacheableCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse o, boolean fromCache) {
                        onUploadSuccess(o, fromCache);
                    }

                    public void onUploadSuccess(BaseResponse obj, boolean fromCache) {
                        super.onSuccess(obj, fromCache);
                        LogUtils.info("uploadAnalyse onSuccess");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        LogUtils.info("uploadAnalyse onFailed");
                    }
                });
    }

    /**
     * Source retention only: the marker is discarded at compile time and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface BehaviorId {
    }

}
