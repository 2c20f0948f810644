/*
 * Hosts a web page in a tab fragment with no head bar. The layout supplies the web view and
 * progress bar, the page comes from the configured on-demand video address unchanged, and pulling
 * down reloads it. A player helper is bound to the inflated view in onInitView, loaded after the
 * page request in onLoadData, and released on destroy.
 */
package com.zalvafen.vhealth.ui.fragments.vod;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.ui.helper.PlayerHelper;
import com.zalvafen.vhealth.ui.helper.layout.FitViewUtils;
import com.zalvafen.vhealth.ui.fragments.BaseWebFragment;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

/**
 * 视频点播首页Tab
 */
public class VodHomeTabFragment extends BaseWebFragment {
    private PlayerHelper playerHelper;

    @Override
    protected boolean useHeadBar() {
        return false;
    }

    @Override
    protected boolean hasDeferredState() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vod_home_tab;
    }

    @Override
    public SafeWebView createWebView() {
        return (SafeWebView) findView(R.id.swv_content);
    }

    @Override
    protected View createProgressBar() {
        return findView(R.id.v_progress);
    }

    /**
     * Returns the address as given, so the configured URL is loaded exactly.
     */
    @Override
    public String decorateUrl(String url) {
        return url;
    }

    @Override
    public void onInitView(View view) {
        super.onInitView(view);
        //适配头部布局
        FitViewUtils.fitTopView(view.findViewById(R.id.ll_fit), activity, false);
        //下拉刷新组件的样式处理
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When webView is null nothing is reloaded and no timer is posted.
                if (webView != null) {
                    reload();
                    //2秒后自动结束刷新状态
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is not tied to the page finishing; this delayed check
                            // stops it after 2000 ms only if it is still refreshing.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }, 2000);
                }
            }
        });

        //播放管理类
        playerHelper = new PlayerHelper(activity);
        playerHelper.bindView(view);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // initWebView runs before loadUrl, and the player helper loads only after the page request
        // is issued.
        initWebView();
        loadUrl(ServerConfig.VOD_URL);
        // This guards the case where onInitView has not created the helper.
        if (playerHelper != null) {
            playerHelper.load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released after the base teardown and skipped if it was never created.
        if (playerHelper != null) {
            playerHelper.release();
        }
    }
}
