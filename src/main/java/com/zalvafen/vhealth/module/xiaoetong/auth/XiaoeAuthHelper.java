/*
 * Saves, loads and fetches the Xiaoe auth info. saveAuthInfo writes it to PrefsStore under
 * XIAOETONG_INFO as URL-encoded JSON, and loadAuthInfo reverses both steps. getToken builds an
 * XEToken from the loaded key and value. fetchAuthInfo asks the server for the info for a login id
 * and passes the reply to the caller's callback without saving it. Failures are swallowed, giving
 * null or doing nothing.
 */
package com.zalvafen.vhealth.module.xiaoetong.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.xiaoetong.XiaoeAuthInfo;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.xiaoe.shop.webcore.core.XEToken;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 小鹅通鉴权帮助类
 */
public class XiaoeAuthHelper {


    /**
     * 根据本地保存的鉴权信息生成小鹅通Token
     */
    public static XEToken getToken() {
        XiaoeAuthInfo authInfo;
        try {
            // Load failures already give null, so the catch below only sees errors from building
            // the token.
            authInfo = loadAuthInfo();
            if (authInfo != null)
                return new XEToken(authInfo.getToken_key(), authInfo.getToken_value());
            return null;
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }


    /**
     * 获取鉴权信息
     */

    public static XiaoeAuthInfo loadAuthInfo() {
        XiaoeAuthInfo authInfo = null;
        try {
            String userStr = PrefsStore.getInstance().getString("XIAOETONG_INFO", "");
            // Undoes the URL encoding that saveAuthInfo applies, before Gson parses the JSON.
            userStr = URLDecoder.decode(userStr, "UTF-8");
            authInfo = new Gson().fromJson(userStr, XiaoeAuthInfo.class);
        } catch (Throwable throwable) {
            // Decode or parse errors are printed and authInfo stays null.
            throwable.printStackTrace();
        }
        return authInfo;
    }


    public static void saveAuthInfo(XiaoeAuthInfo xiaoeAuthInfo) {
        try {
            String json = new Gson().toJson(xiaoeAuthInfo);
            // Encoded so that the stored string round-trips through URLDecoder in loadAuthInfo.
            String data = URLEncoder.encode(json, "UTF-8");
            PrefsStore.getInstance().putString("XIAOETONG_INFO", data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 小鹅通权限获取
     */
    public static void fetchAuthInfo(Context context, String token, CacheableCallback<YjkBaseResponse<XiaoeAuthInfo>> callback) {
        // A null token or context returns before any request is made, so the callback is never
        // called.
        if (token == null || context == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("loginInfoId", token);
        RequestExecutor.RequestBuilder requestBuilder = new RequestExecutor.RequestBuilder();
        // The request is tagged with the context, given the cache alias xiaoetong, and sent
        // through executeWithKey to the caller's callback.
        requestBuilder.setUrl(RegisterURL.TAG_XIAOETONG_URL)
                .setTag(context)
                .setParams(params)
                .setCacheAlias("xiaoetong")
                .setWriteTimeout(4000L)
                .setConnectTimeout(3500L)
                .build()
                .executeWithKey(callback);
    }

}
