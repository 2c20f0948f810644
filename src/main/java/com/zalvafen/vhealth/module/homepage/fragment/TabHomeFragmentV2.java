/*
 * Shows the home page in a web view: the first data load applies the web settings and loads
 * ServerConfig.TAB_HOME_URL, and pull-to-refresh reloads the same URL. initViews must run before
 * the other callbacks, because it sets the refreshLayout field they use. On API 23 and above, the
 * page's scroll position decides whether a pull refreshes or scrolls. Page-finished and load-state
 * callbacks from BaseWebFragment switch the state view to content. The header handler's message
 * count is refreshed on each load and unregistered in onDestroy.
 */
package com.zalvafen.vhealth.module.homepage.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

public class TabHomeFragmentV2 extends BaseWebFragment {
    private HomeHeaderHandler pageHelper;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Builds a new instance with an empty arguments Bundle attached.
     */
    public static TabHomeFragmentV2 injectMetaScript(){
        Bundle arguments = new Bundle();
        TabHomeFragmentV2 tabHomeFragmentV2 = new TabHomeFragmentV2();
        tabHomeFragmentV2.setArguments(arguments);
        return tabHomeFragmentV2;
    }

    @Override
    public SafeWebView createWebView() {
        return findView(R.id.swv_content);
    }

    @Override
    protected View createProgressBar() {
        return findView(R.id.v_progress);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        StatusBarUtils.applyStatusBarPadding(view.findViewById(R.id.ll_fit), activity,false);
        refreshLayout = findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the web view is missing, no delayed reset is posted, so the spinner stays on
                // for that pull.
                if (null == webView) {
                    return;
                }
                loadUrl(ServerConfig.TAB_HOME_URL);
                // The spinner is cleared after a fixed 2000 ms, not when the page finishes
                // loading; the isRefreshing check skips the call if it already stopped.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        });
        // View.setOnScrollChangeListener needs API 23; below that pull-to-refresh stays enabled
        // regardless of the page's scroll position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Refresh is allowed only while the page is at its top, so a downward drag
                    // lower in the page scrolls it instead of reloading.
                    if (scrollY == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            });
        }
        pageHelper = new HomeHeaderHandler(activity);
        pageHelper.bindViews(view);

    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        showContent();
    }


    @Override
    public void setLoadState(int loadState) {
        // State -1 re-enables pull-to-refresh, state 1 shows the content, and every other value is
        // ignored.
        switch (loadState) {
            case -1:
                refreshLayout.setEnabled(true);
                break;
            case 1:
                showContent();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_tabhomev2;
    }

    @Override
    protected boolean hasHeadBar() {
        return false;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        initWebSettings();
        // The first load happens here; pull-to-refresh only repeats this URL.
        loadUrl(ServerConfig.TAB_HOME_URL);
        if (null != pageHelper) {
            pageHelper.refreshMessageCount();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageHelper != null) {
            pageHelper.unregisterEventBus();
        }
    }


    @Override
    public String buildUrl(String url) {
        return url;
    }

    @Override
    protected boolean usesStateView() {
        return true;
    }
}
