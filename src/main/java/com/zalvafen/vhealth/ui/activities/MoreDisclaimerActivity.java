package com.zalvafen.vhealth.ui.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

/**
 * The disclaimer page of "About": the user agreement page, the same address the SMS login
 * screen's disclaimer link opens, shown in a plain WebView.
 */
public class MoreDisclaimerActivity extends SuperActivity {

    private static final String DISCLAIMER_URL = "http://app.example/wap_app.html";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_disclaimer;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.user_regist_user_agreement);
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        webView = (WebView) findViewById(R.id.web_disclaimer);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(DISCLAIMER_URL);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
