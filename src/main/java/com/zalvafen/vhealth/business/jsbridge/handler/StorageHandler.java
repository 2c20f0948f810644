/*
 * Lets page script save and read string values in the app's PrefsStore. Every key is prefixed with
 * "Onekit.", so page keys sit in their own namespace in that store. Both methods act only when
 * given a request object.
 */
package com.zalvafen.vhealth.business.jsbridge.handler;

import android.webkit.JavascriptInterface;

import com.cn21.okjsbridge.CompletionHandler;
import com.zalvafen.vhealth.business.jsbridge.BaseJsHandler;
import com.zalvafen.vhealth.business.json.result.JsonResult;
import com.zalvafen.vhealth.business.json.result.MapJsonResult;
import com.zalvafen.vhealth.util.PrefsStore;

import org.json.JSONObject;

/**
 * @Packagename com.zalvafen.vhealth.business.jsbridge.handler
 */
public class StorageHandler extends BaseJsHandler {


    @JavascriptInterface
    public void setStorage(Object p, CompletionHandler<String> callback) throws Exception {
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            // Example: key "token" is stored as "Onekit.token". getStorage adds the same prefix,
            // so the two calls meet on that key.
            PrefsStore.getInstance().putString("Onekit." + key, value);

            callbackSuccess(callback, (JsonResult) null);
        }
    }

    @JavascriptInterface
    public void getStorage(Object p, CompletionHandler<String> callback) throws Exception {
        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            String key = jsonObject.getString("key");
            String value = PrefsStore.getInstance().getString("Onekit." + key);
            MapJsonResult result = new MapJsonResult();
            // Returned under "value", whatever PrefsStore gives back for the prefixed key.
            result.putParam("value", value);
            callbackSuccess(callback, result);
        }
    }

    @Override
    public String getModuleName() {
        return "Storage";
    }
}
