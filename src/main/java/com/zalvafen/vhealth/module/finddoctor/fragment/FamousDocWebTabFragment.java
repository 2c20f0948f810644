/*
 * Shows a web page in a SwipeRefreshLayout, loads ServerConfig.FAM_DOC_URL on the first data load,
 * and reloads the same URL on pull-to-refresh. initViews must run first: it sets the refreshLayout
 * field that the scroll listener, the refresh listener and setLoadState all use. On API 23 and
 * above, the page's scroll position decides whether a pull refreshes or scrolls. Page-finished and
 * load-state callbacks from BaseWebFragment switch the state view to content. The header handler's
 * message count is refreshed on each data load and unregistered in onDestroy.
 */
package com.zalvafen.vhealth.module.finddoctor.fragment;

import android.os.Build;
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

public class FamousDocWebTabFragment extends BaseWebFragment {
    private HomeHeaderHandler pageHelper;
    /**
     * Kept as a field, not a local, because setLoadState and the scroll listener reach it outside
     * initViews.
     */
    private SwipeRefreshLayout refreshLayout;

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
                loadUrl(ServerConfig.FAM_DOC_URL);
                // Clears the spinner after a fixed 2000 ms, not when the page finishes; a page
                // slower than that keeps loading with no indicator.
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
        // View.setOnScrollChangeListener needs API 23; below that no listener is set, so refresh
        // stays enabled whatever the page's scroll position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Refresh is enabled only at scrollY 0, so a downward drag in a scrolled page
                    // scrolls it up instead of starting a reload. For example, at scrollY 120
                    // refresh is disabled until the page is back at the top.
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
    protected void onLoadData() {
        super.onLoadData();
        initWebSettings();
        // The first load happens here, after the web settings are applied; refresh only repeats
        // it.
        loadUrl(ServerConfig.FAM_DOC_URL);
        if (null != pageHelper) {
            pageHelper.refreshMessageCount();
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        showContent();
    }


    @Override
    public void setLoadState(int loadState) {
        // State -1 re-enables pull-to-refresh, which the scroll listener may have turned off, and
        // state 1 shows the content. Every other value is ignored.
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
    public void onDestroy() {
        super.onDestroy();
        if (pageHelper != null) {
            pageHelper.unregisterEventBus();
        }
    }

    @Override
    protected int getLayoutRes2() {
        // Reuses the VOD tab's layout, so it depends on the same view ids: swv_content,
        // v_progress, srl_refresh and ll_fit.
        return R.layout.fragment_vod_home_tab;
    }

    @Override
    protected boolean hasHeadBar() {
        return false;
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
