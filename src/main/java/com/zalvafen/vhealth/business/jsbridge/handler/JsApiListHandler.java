/*
 * Answers a page's question about which bridge methods exist. Each name in the request's
 * "jsApiList" array is looked up in the web view's jsMethodNames, and the name-to-boolean map goes
 * back under "checkResult". A null request goes to callbackError instead.
 */
package com.zalvafen.vhealth.business.jsbridge.handler;

import android.webkit.JavascriptInterface;

import com.cn21.okjsbridge.CompletionHandler;
import com.zalvafen.vhealth.business.jsbridge.BaseJsHandler;
import com.zalvafen.vhealth.business.json.result.MapJsonResult;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Packagename com.zalvafen.vhealth.business.jsbridge.handler
 */
public class JsApiListHandler extends BaseJsHandler {
    /**
     * Must be non-null before checkJsApi runs, because the log line uses jsMethodNames before any
     * other check.
     */
    protected SafeWebView webView;

    public JsApiListHandler(SafeWebView v) {
        this.webView = v;
    }

    @JavascriptInterface
    public void checkJsApi(Object p, CompletionHandler<String> callback) throws Exception {
        LogUtils.info("api support list:%s", webView.jsMethodNames.toString());

        if (p != null) {
            JSONObject jsonObject = (JSONObject) p;

            // getJSONArray throws when "jsApiList" is absent or not an array, so such a request
            // leaves through the throws clause instead of reaching callbackError.
            JSONArray jsonArray = jsonObject.getJSONArray("jsApiList");

            int len = jsonArray.length();
            Map<String, Object> checkResult = new HashMap<>();
            // Example: ["share","scan"] with only "share" registered gives {share=true,
            // scan=false}. A repeated name keeps one key, and an empty array returns an empty map.
            for (int i = 0; i < len; i++) {
                String item = jsonArray.getString(i);
                checkResult.put(item, webView.jsMethodNames.contains(item));
            }

            MapJsonResult result = new MapJsonResult();
            result.putParam("checkResult", checkResult);
            callbackSuccess(callback, result);
        } else {
            callbackError(callback, "API列表数据有误！");
        }
    }

}
