package com.zalvafen.vhealth;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ued.apm.util.UEDAgent;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.module.base.view.StateViewHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util2.ForegroundMonitor;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.ui.helper.PullRefreshHelper;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.widgets.MultiStateView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base screen: onCreate inflates a shared root layout, puts the subclass layout inside stateView,
 * then wires the title bar, status bar and pull refresh before initBody runs.
 */
public abstract class SuperActivity extends AppCompatActivity implements PullRefreshHelper.PullRefreshListener {

    /**
     * 空视图状态帮助框架
     */
    protected MultiStateView      stateView;
    /**
     * 上拉下拉加载
     */
    protected PullRefreshHelper   loadingView;
    protected Activity            activity;
    protected View                decorView;
    protected final String        tag = this.getClass().getSimpleName();
    /** tag and titleView under the names the older screens read; btn_right is set by setRightBtn. */
    protected final String        TAG = tag;
    protected TextView            tv_title;
    protected Button              btn_right;
    /** btn_right under the name the coupon and health-point screens read. */
    protected Button              rightButton;
    protected ImageView           rightImageView;
    protected PrefsStore          dataManager;
    /** The names the older screens read activity and dataManager under. */
    protected Activity            mContext, context, mActivity, currentActivity, hostActivity;
    protected PrefsStore          spUtil, preferences, prefs, prefsStore, dataStore;
    /** tag under the name the order list hands its requests. */
    protected final String        requestTag = tag;
    private   View                titleLayout;
    protected TextView            titleView;
    private   View                menuLayout;
    private   StateViewHelper stateHelper;
    private   ReloadInterface     reloadInterface;
    private   int                 themeResId;

    /**
     * setSystemUiVisibility replaces the whole flag set, so each branch fully decides the decor
     * flags. onCreate passes isFullScreen().
     */
    private static void setFullScreen(Activity activity, boolean hasFullScreen) {
        View decorView = activity.getWindow().getDecorView();

        if (hasFullScreen) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Entry animation; finish() plays the matching exit animation under the same
        // hasTransition() check.
        if (hasTransition()) {
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        super.onCreate(arg0);
        // requestWindowFeature must come before setContentView, which initContentView calls next.
        if (hasNoTitle()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // decorView is still null here, so findView must not be used in beforeCreate.
        beforeCreate();
        initContentView();

        registerEventBus(this);
        activity = this;
        dataManager = PrefsStore.getInstance();
        mContext = context = mActivity = currentActivity = hostActivity = activity;
        spUtil = preferences = prefs = prefsStore = dataStore = dataManager;
        stateHelper = new StateViewHelper(activity);
        // Order matters: stateView must be looked up before initPullRefresh may move it, the title
        // stub is inflated before initTitleBar, and initBody runs last so subclasses see
        // stateView, loadingView and titleView ready.
        initStateView();
        initPullRefresh();
        initTitleBar();
        initStatusBar();
        initBody();

        // Runs after initStatusBar, so these flags replace any visibility flags set on the decor
        // view earlier.
        setFullScreen(activity, isFullScreen());
    }

    @Override
    public void setTheme(int resid) {
        // Records the theme so initStatusBar can skip the dialog style. Stays 0 if setTheme is
        // never called, and then the dialog check never matches.
        themeResId = resid;
        super.setTheme(resid);
    }

    private void initStatusBar() {
        if (!shouldApplyStatusBar()) {
            return;
        }

        // Activities using the dialog style keep their window as is and get no immersive status
        // bar.
        if (themeResId == R.style.dialogStyle) {
            return;
        }

        StatusBarUtils.setImmersiveStatusBar(activity, isLightStatusBar());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // UxApm埋点
        UEDAgent.uxDispatchTouchEvent(activity, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UEDAgent.uxOnWindowFocusChanged(activity, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Ensures outState always holds at least this one entry before the framework saves view
        // state. Subclasses must not reuse this key.
        String workaroundBugKey = "WORKAROUND_FOR_BUG_19917_KEY";
        String workaroundBugValue = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(workaroundBugKey, workaroundBugValue);
        super.onSaveInstanceState(outState);
    }

    private void initContentView() {

        // The root layout holds the title stub, stateView and optionally the flPtrClassic wrapper.
        // The subclass layout is inflated without a parent, then added with MATCH_PARENT params.
        setContentView(R.layout.headbar_activity_root_page);
        decorView = getWindow().getDecorView();

        // When false, the title views looked up later may be null; initTitleBar and setTitleText
        // check for that.
        if (hasTitleStub()) {
            ((ViewStub) findView(R.id.view_stub_title)).inflate(); //动态加载头布局
        }

        ((MultiStateView) findView(R.id.stateView)).addView(getLayoutInflater().inflate(setContentLayoutId(), null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        decorView = getWindow().getDecorView();

    }

    private void initTitleBar() {
        titleLayout = findView(R.id.layout_title);
        titleView = (TextView) findView(R.id.tvtitle);
        tv_title = titleView;
        // setTitle() is called twice and before initBody, so it should return the same value each
        // time without relying on state set up in initBody.
        if (titleView != null && !TextUtils.isEmpty(setTitle())) {
            titleView.setText(setTitle());
        }
        menuLayout = findView(R.id.menulayout);
        if (menuLayout != null && !isBackVisible()) {
            menuLayout.setVisibility(View.GONE);
        }
        if (menuLayout != null) {
            // Default back action. The debounce and the isFinishing check keep rapid taps from
            // running onBackPressed twice.
            menuLayout.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void preventDoubleClick(View v) {
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                }

            });
        }

    }

    /**
     * Replaces the default back action. Does nothing when the layout has no menulayout.
     */
    /** Whether the title bar's back control shows; false hides it. A tab root or home page has none. */
    protected boolean isBackVisible() {
        return !isTabRoot();
    }

    protected boolean isTabRoot() {
        return isHomePage();
    }

    protected boolean isHomePage() {
        return false;
    }

    /** Swipe-back flags the screens answer; no swipe-back layout reads them. */
    protected boolean isSwipeEnabled() {
        return isSwipeBackEnabled();
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void setMenuClickListener(@NonNull View.OnClickListener onClickListener) {
        if (menuLayout != null) {
            menuLayout.setOnClickListener(onClickListener);
        }
    }

    protected void onDataLoaded() {
        stateHelper.showLoading(stateView);
        hideLoading();
    }

    public void setReloadInterface(ReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;
    }

    /** The state calls the screens use, on stateView; the error view's reload button runs the reload interface. */
    protected void showContent() {
        stateHelper.showContent(stateView);
    }

    protected void showContentView() {
        showContent();
    }

    protected void showEmptyView() {
        stateHelper.showEmpty(stateView, null);
    }

    /** The empty state under the names the screens call; it ends a running pull refresh. */
    protected void showEmpty() {
        hideLoading();
        showEmptyView();
    }

    protected void showEmpty(String msg) {
        hideLoading();
        showErrorMessage(msg);
    }

    protected void showEmptyText(String msg) {
        showEmpty(msg);
    }

    protected void showError(int code) {
        stateHelper.showError(stateView, code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadInterface != null) {
                    reloadInterface.reload();
                } else {
                    reload();
                }
            }
        });
    }

    protected void showErrorView(int code) {
        showError(code);
    }

    protected void showErrorCode(int code) {
        showError(code);
    }

    /** A server message shown on the page: the state layout that carries a text (the empty one). */
    protected void showErrorMessage(String msg) {
        stateHelper.showEmpty(stateView, msg);
    }

    /** The loading state on stateView, which the next content/empty/error call replaces. */
    protected void showLoadingView() {
        stateHelper.showLoading(stateView);
    }

    /** A failed (non-network) response: the general error layout, as showError gives for any code but -9996. */
    protected void showFailedView() {
        showError(0);
    }

    /** The state calls under the other names the screens use; each ends a running pull refresh. */
    protected void showFailView() {
        hideLoading();
        showFailedView();
    }

    protected void showFailure() {
        showFailView();
    }

    protected void showNetError(int code) {
        hideLoading();
        showError(code);
    }

    protected void showLoadError(int code) {
        showNetError(code);
    }

    private void initStateView() {
        stateView = ((MultiStateView) findView(R.id.stateView));
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    protected void onPreLoad() {

    }

    /** What the error view's reload button runs when no reload interface is set; the map screens reload here. */
    protected void reload() {
    }

    /** Hook the health-point screens override (each only calls super); nothing calls it with a url yet. */
    protected void handleUrl(String url) {
    }

    private void registerEventBus(Activity activity) {
        if (isEventBusEnabled()) {
            EventBusHelper.register(activity);
        }
    }

    private void unregisterEventBus(Activity activity) {
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(activity);
        }
    }

    /**
     * iv_right must exist in the layout. Resource ids of 0 or 1 leave the current image but still
     * show the view and set the listener; a missing resource is logged, not thrown.
     */
    /** setRightImage under the name the hospital pickers call. */
    protected void setRightIV(int resId, View.OnClickListener clickListener) {
        setRightImage(resId, clickListener);
    }

    /** setRightImage under the names the body-check screens call. */
    protected void setRightIcon(int resId, View.OnClickListener clickListener) {
        setRightImage(resId, clickListener);
    }

    protected void setRightButton(int resId, View.OnClickListener clickListener) {
        setRightImage(resId, clickListener);
    }

    protected void setRightAction(int resId, View.OnClickListener clickListener) {
        setRightImage(resId, clickListener);
    }

    protected void setRightImage(int resId, View.OnClickListener clickListener) {
        rightImageView = ((ImageView) findView(R.id.iv_right));
        rightImageView.setVisibility(View.VISIBLE);
        if (resId > 1) {
            try {
                rightImageView.setImageResource(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        rightImageView.setOnClickListener(clickListener);
    }

    /** The text button at the right of the title bar; a res above 1 becomes its background. */
    protected void setRightBtn(String btnName, int res, View.OnClickListener listener) {
        rightButton = btn_right = (Button) findView(R.id.btn_right);
        btn_right.setText(btnName);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setTextColor(getResources().getColor(R.color.white));
        if (res > 1) {
            try {
                btn_right.setBackgroundResource(res);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        btn_right.setOnClickListener(listener);
    }

    protected void setRightBtn(String btnName, View.OnClickListener listener) {
        setRightBtn(btnName, 0, listener);
    }

    /** setRightBtn under the names the coupon, health-point, order and register screens call. */
    protected void setRightButton(String btnName, int res, View.OnClickListener listener) {
        setRightBtn(btnName, res, listener);
    }

    protected void addRightButton(String btnName, int res, View.OnClickListener listener) {
        setRightBtn(btnName, res, listener);
    }

    protected void showRightAction(String btnName, int res, View.OnClickListener listener) {
        setRightBtn(btnName, res, listener);
    }

    protected void setRightButton(String btnName, View.OnClickListener listener) {
        setRightBtn(btnName, 0, listener);
    }

    protected void setRightText(String btnName, View.OnClickListener listener) {
        setRightBtn(btnName, 0, listener);
    }

    /** setRightImage under the name the older screens call with an icon. */
    protected void setRightBtn(int resId, View.OnClickListener listener) {
        setRightImage(resId, listener);
    }

    protected void hideTitleBar() {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    protected void showTitle(String text) {
        setTitleText(text);
    }

    /** setTitleText under the name the web screens call with the page's title. */
    protected void updateTitle(String title) {
        setTitleText(title);
    }

    /** setTitleText under the name the shop screens call and override. */
    protected void setPageTitle(String title) {
        setTitleText(title);
    }

    /**
     * Null without a title view; otherwise the current title text, which may be empty.
     */
    public String getAnalyticsPageName() {
        return titleView == null ? null : titleView.getText().toString();
    }

    /**
     * childActivity启动前需要做的工作
     */
    protected void beforeCreate() {
    }

    /**
     * 是否包含头布局
     */
    protected boolean hasTitleStub() {
        return false;
    }

    /**
     * 设置contentView布局
     *
     * @return layoutId
     */
    public int setContentLayoutId() {
        return getLayoutId();
    }

    /** The layout hook under the name the older screens override; setContentLayoutId reads it. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 设置头部标题Text
     *
     * @return 标题文字
     */
    public String setTitle() {
        return getTitleText();
    }

    /** The title hook under the names the older screens override (getTitleText, getPageTitle, getActivityTitle). */
    protected String getTitleText() {
        return getPageTitle();
    }

    protected String getPageTitle() {
        return getActivityTitle();
    }

    protected String getActivityTitle() {
        return null;
    }

    /**
     * 设置内容布局
     */
    public abstract void initBody();

    protected boolean hasTransition() {
        return true;
    }

    /**
     * When false, ForegroundMonitor gets no resume, pause or key callbacks from this screen.
     */
    protected boolean isStatisticsEnabled() {
        return true;
    }

    /**
     * Read at both register and unregister, so an override must return the same value for the
     * whole lifetime.
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        // The monitor is stopped while this screen is in front and started again when it pauses.
        if (isStatisticsEnabled()) {
            ForegroundMonitor.getInstance().stop();
        }
        UedTracker.onPageStart(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isStatisticsEnabled()) {
            ForegroundMonitor.getInstance().start();
        }
        UedTracker.onPageEnd(this);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isStatisticsEnabled()) {
            ForegroundMonitor.getInstance().handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The exit animation must be set right after finish() for the transition to take effect.
        super.finish();
        if (hasTransition()) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
        // Drops all pending callbacks on the pull layout's handler so none run after destroy.
        // ptrLayout is only assigned when pull refresh is disabled.
        if (ptrLayout != null && ptrLayout.getHandler() != null) {
            ptrLayout.getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels requests keyed by this activity's hashCode; requests under any other key keep
        // running.
        RequestExecutor.cancel(activity.hashCode());
        finish();
    }

    /**
     * DECOR VIEW 中 findViewById (与 activity中代理接口尽量名字保持一致)
     */
    protected <V extends View> V findView(@IdRes int resId) {
        // Searches the whole decor view. Depends on decorView, which is assigned in
        // initContentView.
        return ViewUtils.findView(decorView, resId);
    }

    /** findView under the name the comment screen calls. */
    protected <V extends View> V findContentView(@IdRes int resId) {
        return findView(resId);
    }

    protected <V> V findViewWithClick(@IdRes int id, @NonNull View.OnClickListener listener) {
        return ViewUtils.findViewWithClick(decorView, id, listener);
    }

    /** findViewWithClick under the names the older screens call. */
    protected <V> V findViewAndListen(@IdRes int id, @NonNull View.OnClickListener listener) {
        return findViewWithClick(id, listener);
    }

    protected <V> V findClickableView(@IdRes int id, @NonNull View.OnClickListener listener) {
        return findViewWithClick(id, listener);
    }

    protected <V> V bindClick(@IdRes int id, @NonNull View.OnClickListener listener) {
        return findViewWithClick(id, listener);
    }

    protected void setClickListener(@IdRes int id, @NonNull View.OnClickListener listener) {
        findViewWithClick(id, listener);
    }

    protected void setViewClickListener(@IdRes int id, @NonNull View.OnClickListener listener) {
        findViewWithClick(id, listener);
    }

    protected void setOnClick(@IdRes int id, @NonNull View.OnClickListener listener) {
        findViewWithClick(id, listener);
    }

    /**
     * 是否支持下拉刷新
     *
     * @return true if enable pull refresh
     */
    protected boolean hasPullRefresh() {
        return false;
    }

    private   FixRequestDisallowTouchEventPtrFrameLayout ptrLayout;

    protected void initPullRefresh() {
        // 为了解决MultiStateView分别被ptr包裹和不被包裹的情况，上拉下拉加载需做判断

        if (!hasPullRefresh()) {
            // 特殊处理1：
            // 该activity禁用了下拉刷新（即hasPullRefresh返回false）
            // 这种情况下需要判断是否定义了pullLayout，并且是否需要状态view
            ptrLayout = (FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic);
            // With pull refresh off, stateView is lifted out of the ptr wrapper and the wrapper is
            // removed. addView appends stateView at the parent's end and keeps its existing layout
            // params. This happens only when both views exist and the wrapper has a parent.
            View mView = findView(R.id.stateView);
            if (ptrLayout != null && mView != null) {
                ViewGroup parent = (ViewGroup) ptrLayout.getParent();
                if (parent != null) {
                    ptrLayout.removeView(mView);
                    parent.removeView(ptrLayout);
                    parent.addView(mView);
                }
            }
        } else {
            // 特殊处理2：启用下拉刷新
            loadingView = new PullRefreshHelper.PullRefreshBuilder(decorView)
                    .setRefreshListener(this).build();
            loadingView.setRefreshEnabled(true);

        }

    }

    /**
     * 隐藏pullLayout圈圈
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.completeRefresh();
        }
    }

    /**
     * 设置上拉下拉加载view，默认先关掉，可重写onResume手动开启
     */
    protected void setLoadingView(@NonNull View contentView) {
        // Replaces any helper built in initPullRefresh. When hasPullRefresh() is false, refresh
        // starts disabled and must be enabled later by the subclass.
        loadingView = new PullRefreshHelper.PullRefreshBuilder(getWindow().getDecorView()).setRefreshListener(this).setScrollChild(contentView).build();
        if (!hasPullRefresh()) {
            //默认关闭上拉下拉加载特性，如果要开启可重写onResume方法
            loadingView.setRefreshEnabled(false);
        }
    }

    /** setLoadingView under the names the comment, detail and schedule screens call with their scroll view. */
    protected void setContentScrollView(@NonNull View contentView) {
        setLoadingView(contentView);
    }

    protected void setScrollView(@NonNull View contentView) {
        setLoadingView(contentView);
    }

    protected void setRefreshView(@NonNull View contentView) {
        setLoadingView(contentView);
    }

    protected void setRefreshScrollView(@NonNull View contentView) {
        setLoadingView(contentView);
    }

    protected void bindListView(@NonNull View contentView) {
        setLoadingView(contentView);
    }

    /** The flag onCreate hands setFullScreen; the map screens answer false. */
    protected boolean isFullScreen() {
        return true;
    }

    protected boolean hasNoTitle() { // 默认有自定义标题栏
        return false;
    }

    /**
     * 是否应用状态栏相关适配方法，沉浸式或半透明方式.
     *
     * @return true if apply, or false
     */
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /**
     * 需要状态栏上内容为黑色字体或黑色icon时 返回true.
     */
    protected boolean isLightStatusBar() {
        return false;
    }
}
