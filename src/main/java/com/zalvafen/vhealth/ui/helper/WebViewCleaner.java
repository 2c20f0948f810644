/*
 * Tears a WebView down: hide it, detach it from its parent, remove its child views, then destroy
 * it. The three other one-argument methods are aliases for that sequence. loadHtml shows an HTML
 * string with no base URL when both arguments are non-null.
 */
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
            // The view is taken out of the hierarchy before destroy(), as WebView requires for a
            // destroyed instance.
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static void destroy(WebView webView) {
        destroyWebView(webView);
    }

    public static void clean(WebView webView) {
        destroyWebView(webView);
    }

    public static void clear(WebView webView) {
        destroyWebView(webView);
    }

    /** Shows an html fragment (no base url) as UTF-8 text. */
    public static void loadHtml(WebView webView, String html) {
        if (webView != null && html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
