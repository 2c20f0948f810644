/*
 * Opens an account web page in a WebView: start stashes the listener statically and packs doWhat,
 * url, userId and a copy of the device-info map into the intent. onCreate takes over the listener,
 * appends userId to the url and loads it with the map's entries as request headers. Back steps
 * through page history before closing, and on destroy the listener gets -7002 and the WebView is
 * destroyed.
 */
package cn.com.chinatelecom.account.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;

/**
 * Shows one of the account's web pages (the "my" pages, or any page) for a signed-in user.
 * Leaving it tells the listener -7002 (closed by the user).
 */
public class WebViewActivity extends Activity {
    /**
     * The live screen; cleared only by the instance that set it, so an older screen's destroy
     * leaves a newer one's reference intact.
     */
    private static WebViewActivity instance;
    /**
     * Carries the listener from start to the next onCreate, which clears it so one start feeds
     * exactly one screen.
     */
    private static CtListener pendingListener;
    private CtListener listener;
    private WebView webView;

    public static WebViewActivity getInstance() {
        return instance;
    }

    /** Opens url for userId (passed as a query parameter), with the device info as request headers. */
    @SuppressWarnings("unchecked")
    public static void start(Context context, EnumDoWhat doWhat, String url, Map deviceInfo, String userId, CtListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("doWhat", doWhat.name());
        intent.putExtra("url", url);
        intent.putExtra("userId", userId);
        // A HashMap copy can go into the intent as Serializable even when the caller's map type
        // cannot; null becomes an empty map.
        intent.putExtra("headers", deviceInfo == null ? new HashMap() : new HashMap(deviceInfo));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        listener = pendingListener;
        pendingListener = null;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String userId = intent.getStringExtra("userId");
        if (url != null && userId != null) {
            // Example: a url of p?a=1 with userId 42 becomes p?a=1&userId=42; without a userId the
            // url is used unchanged.
            url = Uri.parse(url).buildUpon().appendQueryParameter("userId", userId).build().toString();
        }
        Map<String, String> headers = new HashMap<>();
        Serializable h = intent.getSerializableExtra("headers");
        if (h instanceof Map) {
            for (Object e : ((Map) h).entrySet()) {
                Map.Entry en = (Map.Entry) e;
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // "null".
                headers.put(String.valueOf(en.getKey()), String.valueOf(en.getValue()));
            }
        }
        if (url != null) {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The only result this screen ever reports is -7002 as it closes; clearing the field keeps
        // it from firing twice.
        if (listener != null) {
            listener.callBack(StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7002, "用户取消!"));
            listener = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
