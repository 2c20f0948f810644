package com.zalvafen.vhealth.ui.helper;

import android.webkit.WebView;

/**
 * Last step of a web screen's WebView set-up: the app's user agent (it is {@link WebViewUserAgent},
 * as the module web screens call it at the same point).
 */
public class WebViewConfigurator extends WebViewUserAgent {

    public static void configure(WebView webView) {
        appendUserAgent(webView);
    }
}
