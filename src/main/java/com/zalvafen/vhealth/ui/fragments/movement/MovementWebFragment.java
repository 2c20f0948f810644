package com.zalvafen.vhealth.ui.fragments.movement;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * The web page of an activity (活动) or another site, opened by MovementWebActivity: it loads
 * the WebsiteInfoBean its host passes as "data", under a head bar with the page title unless the
 * bean hides it. Pay results for the page arrive as TargetedEvents aimed at this class.
 */
public class MovementWebFragment extends BaseWebFragment {

    private WebsiteInfoBean websiteInfo;

    public static MovementWebFragment newInstance() {
        return new MovementWebFragment();
    }

    private WebsiteInfoBean websiteInfo() {
        if (websiteInfo == null) {
            Bundle bundle = getArguments();
            websiteInfo = bundle == null ? null : (WebsiteInfoBean) bundle.getSerializable("data");
        }
        return websiteInfo;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_web;
    }

    @Override
    protected boolean hasHeadBar() {
        return websiteInfo() == null || !websiteInfo().isHideTitle();
    }

    @Override
    public SafeWebView createWebView() {
        return (SafeWebView) findView(R.id.swv_content);
    }

    @Override
    public String buildUrl(String url) {
        return url;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        if (websiteInfo() == null) {
            ToastUtils.showResource(R.string.data_error);
            finishActivity();
            return;
        }
        initWebSettings();
        loadUrl(websiteInfo.getUrl());
    }

    @Override
    protected void onPageTitle(WebView view, String title) {
        super.onPageTitle(view, title);
        getHeadBarItem(title == null || title.startsWith("http") ? "" : title);
    }
}
