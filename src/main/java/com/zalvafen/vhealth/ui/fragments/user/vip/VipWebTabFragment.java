/*
 * Shows a VIP web page inside a tab on top of BaseWebFragment, which this class supplies with its
 * SafeWebView and progress bar views. onLoadData reads a WebsiteInfoBean from the arguments and
 * loads its URL unchanged, and pull-to-refresh reloads the current page. Login and logout events
 * are handled on the main thread, and both reload the VIP base URL. Logout also clears cookies and
 * sets historyClearPending, so onPageLoaded wipes the history once the new page has loaded.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event2.ExtraEvent;
import com.zalvafen.vhealth.business.event2.GenericEvent;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.helper.HeadBar;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;
import com.zalvafen.vhealth.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vip主页面
 */

public class VipWebTabFragment extends BaseWebFragment {

    /**
     * Set by logout and cleared by the next onPageLoaded, so back navigation cannot return to
     * pages opened before logout.
     */
    private boolean historyClearPending = false;
    private WebsiteInfoBean websiteInfo;

    public static VipWebTabFragment newInstance() {
        return new VipWebTabFragment();
    }

    @Override
    public SafeWebView createWebView() {
        return (SafeWebView) findView(R.id.swv_content);
    }

    @Override
    protected View createProgressBar() {
        return (View) findView(R.id.v_progress);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        headBar = new HeadBar(rootView, this);
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no WebView the gesture reloads nothing.
                if (webView == null) {
                    return;
                }
                reloadPage();
                // 关闭刷新提示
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
        getHeadBarItem("");
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // A missing arguments bundle, or a "data" value of another type, throws inside this try.
        // That shows a data error and closes the activity before any URL is loaded.
        try {
            loadWebsiteInfo();
        } catch (Exception e) {
            ToastUtils.showResource(R.string.data_error);
            finishActivity();
            return;
        }
        // 初始化WebSettings
        initWebSettings();
        // 加载URL
        loadUrl(websiteInfo.getUrl());
    }

    // 获取传递的数据
    private void loadWebsiteInfo() {
        Bundle bundle = getArguments();
        websiteInfo = (WebsiteInfoBean) bundle.getSerializable("data");
    }

    @Override
    protected void onPageTitle(WebView view, String title) {
        super.onPageTitle(view, title);
        // A title beginning with "http" is treated as a URL, not a page title, and leaves the
        // header empty.
        if (title.startsWith("http")) {
            getHeadBarItem("");
        } else {
            getHeadBarItem(title);
        }
    }

    // 按需清理历史记录
    @Override
    public void onPageLoaded(WebView view, String title) {
        super.onPageLoaded(view, title);
        if (historyClearPending) {
            webView.clearHistory();
            historyClearPending = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void login(GenericEvent event) {
        // 登录完成后，重新加载Vip页面
        loadUrl(App5Url.VIP_BASE_URL);
        // The VIP base URL is loaded before the base class handles the login event.
        super.login(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(ExtraEvent event) {
        // 退出后, 清除Cookies, 加载Vip首页.
        clearCookies();
        // Set before loading, so the page load that follows clears the history.
        historyClearPending = true;
        loadUrl(App5Url.VIP_BASE_URL);
    }

    // 清除Cookies
    private void clearCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // API:21之后采用新的移除方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(activity);
                cookieManager.removeAllCookie();
            }
        } catch (Exception e) {
            // Failures are only printed, so logout still sets the flag and reloads the page.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasHeadBar() {
        // Returns false, and initViews builds its own HeadBar from rootView instead.
        return false;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_vip_home_tab;
    }

    @Override
    public String buildUrl(String url) {
        // URLs are loaded exactly as given.
        return url;
    }

}
