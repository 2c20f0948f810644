package com.zalvafen.vhealth.ui.widget.web;

import android.content.Context;
import android.webkit.WebView;

import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

/**
 * {@link SafeWebView.SafeWebViewClient} for a given screen: links are routed from that screen.
 */
public class SafeWebViewClient extends SafeWebView.SafeWebViewClient {
    private final Context context;

    public SafeWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return UriLinkHelper.shouldOverrideUrl(context != null ? context : view.getContext(), url, null);
    }
}
