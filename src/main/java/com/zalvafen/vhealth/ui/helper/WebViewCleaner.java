package com.zalvafen.vhealth.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

@Deprecated
public class WebViewCleaner {

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
