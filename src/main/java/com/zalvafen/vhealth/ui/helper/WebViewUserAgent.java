/*
 * Appends a suffix to a WebView's existing user agent with a bridge name and version, the device
 * model, an app tag and the app's version code, then logs the result.
 */
package com.zalvafen.vhealth.ui.helper;

import android.webkit.WebView;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.util2.DeviceInfo;

public class WebViewUserAgent {

    public static void appendUserAgent(WebView webView) {
        if (webView == null) {
            return;
        }
        String ua = webView.getSettings().getUserAgentString();
        final String NEW_UA_FORMAT = "%s %s/%s (%s; Andorid %s/%s)";
        // Example result: "<old UA> OkJSBridge/1.0 (<model>; Andorid ehealth/<versionCode>)". Each
        // call appends the suffix again.
        String newUA = String.format(NEW_UA_FORMAT, ua, "OkJSBridge", "1.0",
                DeviceInfo.getDeviceModel(), "ehealth", String.valueOf(AppInfoUtils.getVersionCode(YjkApplication.getContext())));
        webView.getSettings().setUserAgentString(newUA);
        LogUtils.info("UserAgent : %s ", webView.getSettings().getUserAgentString());
    }
}
