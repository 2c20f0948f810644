/*
 * Reports advert interactions to the server and queries the user's real-name verification state,
 * both as network calls built with RequestExecutor's builder and keyed by a cache alias. The
 * advert report fills its parameters from the Advert, the device model and the app version code,
 * and its results are only logged. The real-name query signs a seconds timestamp and gives the
 * response to the caller's callback.
 */
package com.zalvafen.vhealth.business.patient;

import android.content.Context;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util2.DeviceInfo;
import com.zalvafen.vhealth.util3.AppInfoUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdvertStatistics {

    /**
     * Builds one statistics request per call from the advert's id, name and business type plus the
     * given type and behavior strings, and runs it asynchronously; advert must be non-null because
     * its getters are called directly.
     */
    public static void uploadAdvertBehavior(Advert advert, String advertType, String behavior) {
        // The application context is used for the version lookup, the request tag and the
        // callback, so no Activity is needed.
        final Context context = YjkApplication.getContext();
        // The version code is concatenated with an empty string because it is sent as a string
        // parameter.
        new RequestExecutor.RequestBuilder()
                .addParam("advertType", advertType)
                .addParam("behavior", behavior)
                .addParam("advertId", advert.getId())
                .addParam("advertName", advert.getAdName())
                .addParam("busTypeId", advert.getBusTypeId())
                .addParam("phoneType", DeviceInfo.getDeviceModel())
                .addParam("version", AppInfoUtils.getVersionCode(context) + "")
                .setTag(context)
                .setCacheAlias("UpAdvertBehavior")
                .setUrl(RegisterURL.CMD_UPADSET)
                .build()
                .executeWithKey(new CacheableCallback<BaseResponse>(context, false, false) {

                    // Each override calls super first so the base callback's handling still runs,
                    // then only writes a log line.
                    @Override
                    public void onEmpty(BaseResponse response) {
                        super.onEmpty(response);
                        LogUtils.info("广告行为统计失败！" + response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        LogUtils.info("广告行为统计成功！");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        LogUtils.info("广告行为统计失败！错误码：" + errorCode);
                    }
                });
    }


    /**
     * 查询实名认证状态
     */
    public static <T> void queryRealNameState(Context context, CacheableCallback<T> callback) {
        // The map holds only the timestamp when the sign is computed, so the sign is added
        // afterwards and is not part of its own input.
        Map<String, String> maps = new HashMap<>();
        // Milliseconds are divided by 1000 and truncated to whole seconds, e.g. 5999 ms gives "5".
        String timeStamp = String.valueOf(new Date().getTime() / 1000);
        maps.put("timestamp", timeStamp);
        String sign = HttpUtils.getNewEncryptSign(maps, timeStamp, context);
        maps.put("sign", sign);
        // Common params are switched off, so the explicit params come only from this signed map.
        new RequestExecutor.RequestBuilder()
                .setParams(maps)
                .setTag(context)
                .setCacheAlias("queryRealNameState")
                .setUrl(RegisterURL.QUERY_REAL_NAME_STATE)
                .setAddCommonParams(false)
                .build()
                .executeWithKey(callback);
    }

}
