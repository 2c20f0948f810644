package com.zalvafen.vhealth.ui.web;

import android.webkit.WebView;

import com.zalvafen.vhealth.ui.helper.WebViewCleaner;

/**
 * Takes a finished screen's WebView out of its parent and destroys it ({@link WebViewCleaner}).
 */
public class WebViewRecycler extends WebViewCleaner {

    public static void recycle(WebView webView) {
        destroyWebView(webView);
    }
}
