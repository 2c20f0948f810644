/*
 * Wraps two network requests: sending a verification code to a phone number and fetching a public
 * key. Both are built with common params turned off, keyed by their own cache alias and tagged
 * with the caller's context, and both hand their responses straight to the caller's callback.
 */
package com.zalvafen.vhealth.business.security;

import android.content.Context;

import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.http.response.PublicKeyResponse;
import com.zalvafen.vhealth.http.response.WeixinBaseResponse;
import com.zalvafen.vhealth.http.url.App5Url;

public class SecurityCodeBusiness extends TaskExecutor {

    /**
     * 获取随机码
     */
    public static <T> void sendVerifyCode(Context context, String type, String photoNumber, CacheableCallback<WeixinBaseResponse> callback) {
        // Sends only the phone number (from photoNumber) and the type as explicit params, because
        // common params are disabled. The response is parsed as WeixinBaseResponse.
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setAddCommonParams(false)
                .setCacheAlias("asyncGetRandomCode")
                .addParam("phoneNumber", photoNumber)
                .addParam("type", type)
                .setUrl(App5Url.UNIFIED_SEND_CODE)
                .build()
                .executeWithKey(callback);
    }

    /**
     * 获取公钥
     */
    public static <T> void fetchPublicKey(Context context, CacheableCallback<PublicKeyResponse> callback) {
        // Sends no explicit params and gives the PublicKeyResponse to the callback.
        new RequestExecutor.RequestBuilder()
                .setTag(context)
                .setAddCommonParams(false)
                .setCacheAlias("asyncGetPublicKey")
                .setUrl(App5Url.GET_PUBLIC_KEY)
                .build()
                .executeWithKey(callback);
    }
}
