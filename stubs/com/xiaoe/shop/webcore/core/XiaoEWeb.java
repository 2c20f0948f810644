// Stand-in for the XiaoE shop web SDK (com.xiaoe.shop.webcore, not served): the shop service and its
// sign-in are not rebuilt. XiaoEWeb is a plain platform WebView placed in the given parent; the
// token is only kept (no shop session is made), and no shop JS calls arrive.
package com.xiaoe.shop.webcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xiaoe.shop.webcore.core.bridge.JsBridgeListener;

public class XiaoEWeb {
    private final WebView webView;
    private JsBridgeListener jsBridgeListener;
    private XEToken token;

    private XiaoEWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void userLogout(Context context) {
    }

    public XiaoEWeb loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void handlerBack() {
        webView.goBack();
    }

    /** Back key goes back in the page history when there is one. */
    public boolean handlerKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebView getRealWebView() {
        return webView;
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public void setJsBridgeListener(JsBridgeListener listener) {
        this.jsBridgeListener = listener;
    }

    public void sync(XEToken token) {
        this.token = token;
    }

    public void syncNot() {
        this.token = null;
    }

    /** Sharing is started by the shop page's own script, which is absent here. */
    public void share() {
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class UrlLoader {
        public void reload() {
            webView.reload();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public Builder useDefaultUI() {
            return this;
        }

        public Builder useDefaultTopIndicator(int color) {
            return this;
        }

        public XiaoEWeb buildWeb() {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            if (parent != null) {
                parent.addView(webView, params);
            }
            return new XiaoEWeb(webView);
        }
    }
}
