/*
 * Opens the points exchange web screen by reusing CreditActivity's behaviour as it is. Each
 * override only calls the superclass method and returns its result; the only added step is a slide
 * transition applied when the activity is created.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elnoro.activity.R;

/**
 * 积分兑换Activity.
 */
public class ExchangeActivity extends CreditActivity {

    @Override
    protected void initContent() {
        super.initContent();
    }

    @Override
    public void attachHost(Activity host) {
        super.attachHost(host);

    }

    @Override
    protected void onPageLoadStarted(WebView view, String url) {
        super.onPageLoadStarted(view, url);
    }

    @Override
    protected void openExchangeUrl(String useStatus, String creditgoodsId, String goodsUrl, String creditValue) {
        super.openExchangeUrl(useStatus, creditgoodsId, goodsUrl, creditValue);
    }


    @Override
    protected void initWebView() {
        super.initWebView();
    }

    @Override
    protected boolean shouldOverrideLoad(WebView view, String url) {
        // Returns the superclass's decision unchanged, so which URLs it handles itself is decided
        // entirely in CreditActivity.
        return super.shouldOverrideLoad(view, url);
    }

    @Override
    protected void loadPage() {
        super.loadPage();

    }

    @Override
    protected void reloadPage() {
        super.reloadPage();
    }

    @Override
    public void goBackPage() {
        super.goBackPage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the enter and exit animations, right_in for this screen and left_out for the one it
        // covers, before the superclass's onCreate runs.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling, including the back key, is left to CreditActivity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
