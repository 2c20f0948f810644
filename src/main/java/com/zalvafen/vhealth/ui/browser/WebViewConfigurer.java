package com.zalvafen.vhealth.ui.browser;

import android.webkit.WebView;

import com.zalvafen.vhealth.ui.helper.WebViewUserAgent;

/**
 * Last step of WebViewActivity's WebView set-up: the app's user agent ({@link WebViewUserAgent}).
 */
public class WebViewConfigurer extends WebViewUserAgent {

    public static void configure(WebView webView) {
        appendUserAgent(webView);
    }
}
