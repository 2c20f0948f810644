/*
 * Shows a web page in the layout's SafeWebView, with a pull-to-refresh wrapper and a header
 * handler above it. BaseWebFragment drives the lifecycle: initViews wires the views and the
 * refresh listener, and onLoadData applies the web settings after the base step. The refresh
 * listener is the one place in this class that calls loadUrl, always with ServerConfig.VOD_URL.
 * The header handler is created in initViews and paired with unregisterEventBus in onDestroy.
 */
package com.zalvafen.vhealth.module.doctorsaid.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

public class VodHomeTabFragment extends BaseWebFragment {
    private HomeHeaderHandler pageHelper;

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
        final SwipeRefreshLayout refreshLayout = findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the base class has not set webView yet, this returns before the delayed
                // reset is posted, so nothing in this class clears the spinner for that pull.
                if (null == webView) {
                    return;
                }
                loadUrl(ServerConfig.VOD_URL);
                // The spinner is cleared after a fixed 2000 ms, whether or not the page has
                // finished loading; the isRefreshing check skips the call if it already stopped.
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

        pageHelper = new HomeHeaderHandler(activity);
        pageHelper.bindViews(view);

    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        initWebSettings();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has created the handler.
        if (pageHelper != null) {
            pageHelper.unregisterEventBus();
        }
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_vod_home_tab;
    }

    @Override
    protected boolean hasHeadBar() {
        return false;
    }
    @Override
    public String buildUrl(String url) {
        // Passes the given URL through untouched instead of using the base class's URL builder.
        return url;
    }
    @Override
    protected boolean usesStateView() {
        return true;
    }
}
