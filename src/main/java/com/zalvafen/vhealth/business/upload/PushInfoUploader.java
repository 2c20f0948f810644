/*
 * Sends the device's push registration details to the server in one request and logs the outcome.
 * A parameter map is filled from the phone number (the argument, else the logged-in one), values
 * read through PushUtils and DeviceInfo, a fixed osType and the app key. The map then goes to
 * RequestExecutor for RegisterURL.APP_PHONE_TOKEN. Only a successful reply leads to
 * PushUtils.updatePushAlias; an empty reply and a failure are just logged.
 */
package com.zalvafen.vhealth.business.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PushUtils;
import com.zalvafen.vhealth.util2.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class PushInfoUploader {

    public static void uploadPushInfo(@NonNull final Context context, String phoneNumber) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginManager.getPhoneNumber();
        }
        // If no number is found either way, the phoneNumber key is left out entirely, while every
        // other key is put even when its value is null.
        if (phoneNumber != null) {
            map.put("phoneNumber", phoneNumber);
        }
        String tag = PushUtils.getUserMemberFlag(); // 用户标签
        map.put("tag", tag);
        String alias = PushUtils.getRegistrationAlias(context);// 手机标识
        map.put("alias", alias);
        String imsi = DeviceInfo.getFixedId(context);
        map.put("imsi", imsi);
        String imei = DeviceInfo.getPlatformName(context);
        map.put("imei", imei);
        map.put("osType", "1");
        String appKey = PushUtils.readAppKey(context);
        map.put("appKey", appKey);
        new RequestExecutor
                .RequestBuilder()
                .setParams(map)
                .setTag(RequestExecutor.buildTag(new String[]{"uploadPush"}))
                .setUrl(RegisterURL.APP_PHONE_TOKEN)
                .build()

                .executeWithKey(new CacheableCallback<BaseResponse>(context, false, false) {
                    @Override
                    public void onSuccess(BaseResponse o, boolean fromCache) {
                        onPushSuccess(o, fromCache);
                    }

                    @Override
                    public void onEmpty(BaseResponse obj) {
                        onPushEmpty(obj);
                    }

                    // Calls the base onSuccess first, then logs and refreshes the stored push
                    // alias, so the alias changes only on the success path.
                    public void onPushSuccess(BaseResponse obj, boolean fromCache) {
                        super.onSuccess(obj, fromCache);
                        LogUtils.info("推送信息上报成功!");
                        PushUtils.updatePushAlias(context);
                    }

                    // An empty reply is logged with the same failure text as onFailed, so the two
                    // cases cannot be told apart in the log.
                    public void onPushEmpty(BaseResponse obj) {
                        super.onEmpty(obj);
                        LogUtils.info("推送信息上报失败!");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        LogUtils.info("推送信息上报失败!");
                    }
                });
    }
}
