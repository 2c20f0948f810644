package com.zalvafen.vhealth.ui.fragments.vod;

import android.content.Intent;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util.ShareHelper;

public class VodWebFragment extends VodHomeTabFragment {

    public VodWebFragment() {
    }

    public static VodWebFragment newInstance() {
        VodWebFragment fragment = new VodWebFragment();
        return fragment;
    }

    // No base hook reads this: VodHomeTabFragment always has its pull-to-refresh.
    protected boolean isRefreshEnabled() {
        // Refresh is off; the tab loads its content when it becomes visible.
        return false;
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        initWebView();
        getHeadBarIconButton(R.mipmap.share);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headbarIconBtn:
                // The video page shown is what is shared (no vodItem field holds it): its title
                // fills both content fields and the title, and its URL is the shared link.
                ShareHelper.with(activity)
                    .setIcon(R.mipmap.logo)
                    .setContent(webView.getTitle(), webView.getTitle(), webView.getUrl())
                    .setTitle(webView.getTitle())
                    .setTarget(ShareHelper.Channel.activity)
                    .prepare()
                    .share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the share flow arrive here, so they are passed to ShareHelper after the
        // base class handles them.
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
    }
}
