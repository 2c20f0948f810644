/*
 * Hosts the VIP web page in a fragment with pull-to-refresh and a home-style header. initViews
 * wires the refresh layout and, on API 23 and up, lets pull-to-refresh start only while the web
 * view is scrolled to the very top. onLoadData calls initWebSettings, loads App5Url.VIP_BASE_URL
 * and refreshes the header's message count. setLoadState reacts to load results, and onDestroy
 * unregisters the header helper from the event bus.
 */
package com.zalvafen.vhealth.module.vip;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.helper.HomeHeaderHandler;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

public class VipFragment extends BaseWebFragment{
    private SwipeRefreshLayout refreshLayout;
    private HomeHeaderHandler vipHelper;

    /**
     * Factory used instead of the constructor; the fragment gets an empty arguments Bundle.
     */
    public static VipFragment injectMetaScript(){
        Bundle bundle = new Bundle();

        VipFragment vipFragment = new VipFragment();
        vipFragment.setArguments(bundle);

        return vipFragment;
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
    public void initViews(View view){
        super.initViews(view);
        StatusBarUtils.applyStatusBarPadding(view.findViewById(R.id.ll_fit),activity,false);
        refreshLayout = findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(android.support.v4.content.ContextCompat.getColor(activity,R.color.theme_color));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture does nothing when no web view exists.
                if (webView == null) {
                    return;
                }

                // A swipe always reloads the base VIP URL, not whatever page the user has
                // navigated to inside the web view.
                loadUrl(App5Url.VIP_BASE_URL);
                // The spinner is hidden after a fixed 2000 ms whether or not the page has
                // finished; the isRefreshing check skips the call if it has already stopped.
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


        // The helper binds to the same root view; onLoadData and onDestroy use it only when it is
        // non-null.
        vipHelper = new HomeHeaderHandler(activity);
        vipHelper.bindViews(view);
        // View.setOnScrollChangeListener exists only from API 23 (M); on older devices the refresh
        // layout stays enabled at any scroll position.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 只有滚动到顶部时才允许下拉刷新
                    if (scrollY == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            });
        }


    }

    @Override
    protected void onLoadData(){
        super.onLoadData();
        // Settings are applied before loadUrl so the first load already uses them.
        initWebSettings();
        loadUrl(App5Url.VIP_BASE_URL);

        if(vipHelper !=null){
            vipHelper.refreshMessageCount();
        }

    }

    @Override
    public void setLoadState(int state){
        // State 1 shows the content; -1 re-enables pull-to-refresh so the user can retry after a
        // failure even if the scroll listener had disabled it; 0 and any other value change
        // nothing.
        switch (state){
            case 0:
                break;
            case 1:
                showContent();
                break;
            case -1:
                refreshLayout.setEnabled(true);
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Unregistering keeps the event bus from holding the helper after the fragment is gone.
        if(vipHelper != null){
            vipHelper.unregisterEventBus();
        }
    }

    @Override
    protected boolean usesStateView() {
        return true;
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
    public String buildUrl(String url){
        // The URL is returned unchanged, with nothing appended.
        return url;
    }
}
