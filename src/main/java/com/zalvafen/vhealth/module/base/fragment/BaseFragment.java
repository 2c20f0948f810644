/*
 * Builds the page view once, runs a one-time setup, and routes loading, content, empty and error
 * states onto an optional MultiStateView. onCreateView inflates one of three roots: a LinearLayout
 * head-bar page with the content appended, a FrameLayout head-bar page with the content placed
 * beneath the bar, or the bare layout. It caches the result in rootView. initialize() registers
 * the event bus, creates the StateViewHelper, runs onPrepare2 and initViews, then starts the first
 * load. When usesStateView() is true, that setup waits for setUserVisibleHint(true). A shown error
 * sets loadPending, which reloadIfPending and the retry buttons turn into reload(): showLoading
 * followed by onLoadData.
 */
package com.zalvafen.vhealth.module.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ued.apm.util.UEDAgent;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.module.base.view.StateViewHelper;
import com.zalvafen.vhealth.ui.helper.HeadBar;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.widgets.MultiStateView;

/**
 * Base for fragments that inflate getLayoutRes2(), optionally under a head bar, and drive a
 * MultiStateView. initialize() runs at most once per instance: at view creation, or, with
 * usesStateView(), once the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the runtime class, so each subclass gets its own simple name, not "BaseFragment".
     */
    protected final String tag = getClass().getSimpleName();
    /** tag under the name the order lists hand their requests. */
    protected final String requestTag = tag;

    /**
     * Set by initialize and never cleared, so initialize runs once per instance.
     * setUserVisibleHint reads it to choose between first setup and a retry. onViewCreated reads
     * it to decide whether to call onBecomeVisible.
     */
    private boolean viewCreated;
    /**
     * True after showError switched the view to an error layout. False after showContent or
     * showEmpty actually switched, and at the start of reload(). reloadIfPending acts only while
     * it is true.
     */
    protected boolean loadPending;
    /**
     * Last value given to setUserVisibleHint. It backs getUserVisibleHint and tells onCreateView
     * whether deferred setup can run at once.
     */
    private boolean userVisible;

    /**
     * Built once in onCreateView. While it is non-null, later onCreateView calls return the same
     * tree without inflating or running setup again.
     */
    protected View rootView;
    protected Activity activity;
    protected Activity mActivity, hostActivity, context; // activity under the names the older screens read
    protected HeadBar headBar;
    protected MultiStateView stateView;
    protected PrefsStore appConfig, preferences; // preferences: appConfig under the name the older screens read
    /**
     * Only set when isEventBusEnabled() was true at setup, so onDestroy unregisters only a
     * fragment that was really registered.
     */
    protected boolean eventRegistered;              //是否注册了事件总线处理器

    /**
     * Called only by the retry buttons that setErrorState wires. Retry buttons wired by showError
     * go to onClick and reload() instead.
     */
    private ReloadInterface reloadListener;
    /**
     * The show* methods dereference this, so they work only after initialize has run, or after
     * onCreateView created it early in deferred mode.
     */
    private StateViewHelper stateHelper;

    /**
     * Runs once: viewCreated is checked before every call. Registration comes first so handlers
     * exist before views and data load. A new StateViewHelper replaces any created early in
     * onCreateView. onPrepare2 (initData) runs before initViews, and the load starts only after
     * both.
     */
    private void initialize(View contentView) {

        // 1、注册事件
        if (isEventBusEnabled()) {
            // Recorded so onDestroy unregisters only what this call registered.
            eventRegistered = true;
            EventBusHelper.register(this);
        }

        // 2、初始化UI
        stateHelper = new StateViewHelper(activity);
        // Subclass data preparation, done before views are bound.
        onPrepare2();
        initViews(contentView);

        // 3、加载数据
        viewCreated = true;
        // With the default true, the loading state is shown and onLoadData starts at once. A
        // subclass returning false must start its own load, for example via reload().
        if (isLoadOnCreate()) {
            showLoading();
            onLoadData();
        }
    }

    /**
     * 视图可见时调用，子类可重写
     */
    protected void onBecomeVisible(View rootView) {
        rootView.getVisibility();
    }

    /**************************************************************************************
     * Fragment流程
     **************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four fields hold the same host activity, captured once at creation.
        activity = mActivity = hostActivity = context = getActivity();
        // Both names point at the same PrefsStore singleton.
        appConfig = preferences = PrefsStore.getInstance();
    }

    @Override
    public void onDestroy() {
        // Both checks are needed: a deferred fragment that never became visible never ran
        // initialize and so never registered.
        if (isEventBusEnabled() && eventRegistered) {
            EventBusHelper.unregister(this);
        }

        // Cancels the RequestExecutor requests keyed by the host activity's hashCode before the
        // fragment is destroyed.
        RequestExecutor.cancel(getActivity().hashCode());

        super.onDestroy();
    }

    // 在事务中使用了hide和show会回调这个方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hide/show, resume and pause callbacks each report to the UEDAgent monitoring hook
        // before calling super.
        UEDAgent.uxOnHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        UEDAgent.uxOnFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        UEDAgent.uxOnFragmentPause(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @LayoutRes int layoutRes = getLayoutRes2();
        // A layout id of zero is rejected, because every branch below inflates it.
        if (layoutRes == 0) {
            throw new IllegalArgumentException("getLayoutRes() returned 0, which is not allowed. "
                    + "If you don't want to use getLayoutRes() but implement your own view for this fragment manually, "
                    + "then you have to override onCreateView();");
        }

        // Skipped when the view already exists, so a recreated view reuses the old tree and setup
        // does not repeat.
        if (rootView == null) {
            if (hasHeadBar()) {
                // LinearLayout page: the head bar comes from the root layout, and the content is
                // appended after it.
                LinearLayout root = (LinearLayout) inflater.inflate(R.layout.headbar_root_page, container, false);
                rootView = root;

                headBar = new HeadBar(rootView, this);
                if (hasHeadBarLeftButton()) {
                    headBar.showFinishButton();
                }

                // Transparent head bar: the viAlpha view is coloured with the main head-bar
                // colour, and the back button is hidden.
                if(hasHeadBarAlpha()){ //有透明状态的标题栏
                    root.findViewById(R.id.headBarView).findViewById(R.id.viAlpha).setBackgroundColor(ContextCompat.getColor(activity, R.color.main_head_bar_bg));
                    headBar.hideBackButton();
                }
                // Inflated without a parent, so the layout's own root params are lost. The next
                // lines replace them with MATCH_PARENT on both sides.
                View contentView = inflater.inflate(layoutRes, null);
                root.addView(contentView);
                contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }else if(hasSimpleHeadBar()){

                // FrameLayout page: the content is added at index 0, so it is drawn underneath the
                // head bar, which overlays it.
                FrameLayout root = (FrameLayout) inflater.inflate(R.layout.headbar_root_page2, container, false);
                rootView = root;
                headBar = new HeadBar(rootView, this);
                if (hasHeadBarLeftButton()) {
                    headBar.showFinishButton();
                }

                // Added without params, so FrameLayout's defaults apply, which are MATCH_PARENT in
                // both directions.
                View mainView= inflater.inflate(layoutRes, null);
                if(hasHeadBarAlpha()){ //有透明状态的标题栏
                    root.findViewById(R.id.headBarView).findViewById(R.id.viAlpha).setBackgroundColor(ContextCompat.getColor(activity, R.color.main_head_bar_bg));
                    headBar.hideBackButton();
                }
                root.addView(mainView,0);

            } else {
                // Bare layout: inflated against the container for its params, but not attached.
                rootView = inflater.inflate(layoutRes, container, false);
            }

            // Null when the layout has no R.id.stateView. The StateViewHelper methods then return
            // false and leave every state unchanged.
            stateView = findView(R.id.stateView);
            if (stateView != null) {
                onStateViewReady();
            }
            // Deferred mode: the loading spinner shows early only if the state view has a loading
            // child. The helper is created here because initialize has not run yet. Example: a
            // page built while its hint is false shows the spinner and waits; a later
            // setUserVisibleHint(true) runs initialize.
            if (usesStateView()) {
                if (stateView != null && stateView.getView(MultiStateView.VIEW_STATE_LOADING) != null) {
                    if (stateHelper == null) {
                        stateHelper = new StateViewHelper(activity);
                    }
                    showLoading();
                }
                if (userVisible) {
                    initialize(rootView);           // 自动执行加载数据
                }
            } else {
                // Non-deferred mode: setup and the first load run here whatever the visibility.
                initialize(rootView);           // 自动执行加载数据
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the view check, so a hint that arrives before onCreateView is still seen
        // there.
        this.userVisible = isVisibleToUser;

        // Before the view exists nothing runs here; onCreateView reads userVisible instead. In
        // non-deferred mode viewCreated is already true by now, so only the retry path applies.
        if (isVisibleToUser && rootView != null) {

            if (!viewCreated) {
                initialize(rootView);
                onBecomeVisible(rootView);
            } else {
                reloadIfPending();
            }

        }
    }

    @Override
    public boolean getUserVisibleHint() {
        // Returns the field written above rather than the framework's stored hint.
        return userVisible;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calls onBecomeVisible only when initialize already ran during onCreateView. For deferred
        // setup, setUserVisibleHint makes that call instead.
        if (viewCreated) {
            onBecomeVisible(view);
        }
    }

    /***************************************************************************************
     * methods
     ***************************************************************************************/

    protected boolean isActivityGone(){
        // True when there is no host activity or it is already finishing.
        if(getActivity()==null || getActivity().isFinishing()){
            return true;
        }
        return false;
    }
    /**
     * 结束宿主Activity
     */
    public void finishActivity() {

        FragmentActivity fragmentActivity= getActivity();
        // Does nothing when detached or already finishing, so finish is never called twice.
        if(fragmentActivity ==null || fragmentActivity.isFinishing()){
            return;
        }
        fragmentActivity.finish();
    }

    /**
     * 在<code>rootView</code>中根据<code>id</code>查找视图
     *
     * @param id 视图的id
     */
    protected <V> V findView(@IdRes int id) {
        // Searches only inside rootView, so call it after onCreateView has built the page.
        return ViewUtils.findView(rootView, id);
    }

    /**
     * 在<code>rootView</code>中根据<code>id</code>查找视图，并给它绑定点击监听
     *
     * @param id 视图的id
     */
    protected <V> V findClickableView(@IdRes int id) {
        // Binds this fragment as the listener, so clicks land in onClick below. Ids not handled
        // there are ignored unless a subclass overrides onClick.
        return ViewUtils.findViewWithClick(rootView, id, this);
    }

    /**
     * Retries only after a shown error, and only when the network is available. Otherwise the
     * error layout stays.
     */
    protected void reloadIfPending() {
        if (loadPending) {
            if (NetworkUtils.isNetworkAvailable()) {
                reload();
            }
        }
    }



    /********************************************************************************************************************
     *NetView相关的方法
     ********************************************************************************************************************/

    public void showEmpty() {
        showEmpty(null);
    }

    /**
     * 显示空数据视图
     */
    public void showEmpty(String desc) {

        // loadPending is cleared only when the helper reports a switch: the state view exists and
        // has an empty child.
        if (stateHelper.showEmpty(stateView, desc)) {
            loadPending = false;
        }
    }

    /**
     * 显示空数据视图
     */
    public void showEmpty(String desc, @DrawableRes int imgRes) {
        if (stateHelper.showEmpty(stateView, desc, imgRes)) {
            loadPending = false;
        }
    }

    /**
     * 显示内容视图
     */
    public void showContent() {
        // Same rule as showEmpty: loadPending is cleared only when a state view exists to switch.
        if (stateHelper.showContent(stateView)) {
            loadPending = false;
        }
    }

    /** showContent / showEmpty / showError under the names the list screens call. */
    protected void showContentView() {
        showContent();
    }

    protected void showEmptyView() {
        showEmpty();
    }

    protected void showErrorView(int error) {
        showError(error);
    }

    /** The general error state (code 0), under the names the list screens call on a failed reply. */
    protected void showErrorView() {
        showError(0);
    }

    protected void showFailure() {
        showError(0);
    }

    protected void showLoadFailed() {
        showError(0);
    }

    protected void showFailureView(int error) {
        showError(error);
    }

    /** The state calls under the names the register home tab uses (as the ui BaseFragment names them). */
    protected void hideState() {
        showLoading();
    }

    protected void showStateDefault() {
        showContent();
    }

    protected void showDefaultState() {
        showEmpty();
    }

    protected void showStateForCode(int code) {
        showError(code);
    }

    /**
     * 显示加载中视图
     */
    public void showLoading() {
        // Leaves loadPending unchanged; reload() clears it before calling this.
        stateHelper.showLoading(stateView);
    }

    /**
     * 显示错误视图，并根据错误类型显示正确的错误信息
     */
    public void showError(int error) {
        // Error code -9996 selects the network-error layout, and any other code the generic one.
        // Both retry buttons route to onClick and then reload().
        if (stateHelper.showError(stateView, error, this)) {
            loadPending = true;
        }
    }
    /**
     * Cached children of stateView, used only by setErrorState.
     */
    protected View errorView;
    protected View netErrorView;
    /**
     * Works like showError, but its retry buttons call reloadListener instead of this.reload(),
     * and it never touches loadPending. Example: -9996 shows the network-error view; 0 shows the
     * generic error view.
     */
    public void setErrorState(int error) {
        if (stateView == null) return;
        if (error != -9996) {
            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            // The generic error view is looked up once. Its retry listener is set again on each
            // call, replacing the previous one.
            if (errorView == null) {
                errorView = stateView.getView(MultiStateView.VIEW_STATE_ERROR);
            }
            if (errorView != null) {
                TextView reload = errorView.findViewById(R.id.error_reload);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reloadListener != null) {
                            reloadListener.reload();
                        }
                    }
                });
            }
        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
            // The network-error retry listener is attached only on the first lookup, because it
            // sits inside the null check.
            if (netErrorView == null) {
                netErrorView = stateView.getView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                if (netErrorView != null) {
                    TextView reload = netErrorView.findViewById(R.id.neterror_reload);
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reloadListener != null) {
                                reloadListener.reload();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A null listener leaves the setErrorState retry buttons doing nothing.
     */
    public void setReloadListener(ReloadInterface reloadListener) {
        this.reloadListener = reloadListener;
    }


    /**
     * 重新加载数据并显示加载中
     */
    protected void reload() {
        // Cleared first so reloadIfPending does not retry while this load runs. A new failure that
        // reaches showError sets it again.
        loadPending = false;
        showLoading();
        onLoadData();
    }

    /**************************************************************************************************
     *点击事件
     **************************************************************************************************/
    @Override
    public void onClick(View view) {
        // Every branch needs the host activity, so clicks after detachment are dropped.
        if (getActivity() == null) return;
        switch (view.getId()) {
            // These are the retry buttons that showError binds to this listener.
            case R.id.error_reload:
            case R.id.neterror_reload:
                reload();
                break;
            // Back defers to the activity's own back handling; finish closes the host activity
            // outright.
            case R.id.ivBack:
                getActivity().onBackPressed();
                break;
            case R.id.ivFinish:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    /**************************************************************************************************
     * 标题栏的UI操作方法
     *************************************************************************************************/
    @Nullable
    protected HeadBar getHeadBarItem(@StringRes int textRes) {
        // Returns null for pages without a head bar; otherwise returns whatever HeadBar.setTitle
        // returns.
        if (headBar == null) return null;
        return headBar.setTitle(textRes);
    }

    @Nullable
    protected HeadBar getHeadBarItem(String title) {
        if (headBar == null) return null;
        return headBar.setTitle(title);
    }

    /** getHeadBarItem under the names the list screens call. */
    protected void setTitleText(String title) {
        getHeadBarItem(title);
    }

    protected void setTitle(@StringRes int textRes) {
        getHeadBarItem(textRes);
    }

    protected void setPageTitle(@StringRes int textRes) {
        getHeadBarItem(textRes);
    }

    protected void setTitleRes(@StringRes int textRes) {
        getHeadBarItem(textRes);
    }

    protected void setHeaderTitle(@StringRes int textRes) {
        getHeadBarItem(textRes);
    }

    /** Shows the head bar (when the page has one), under the name the health home calls. */
    protected void setupTitleBar() {
        if (headBar != null) {
            headBar.showHeadBar();
        }
    }

    /** Colours the page's root view with a colour resource. */
    protected void setBackgroundColorRes(int colorRes) {
        // Needs rootView and activity, so call it after onCreate and onCreateView.
        rootView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    protected void setBackgroundRes(int colorRes) {
        setBackgroundColorRes(colorRes);
    }

    /** True once the view has been set up (initialize has run). */
    protected boolean isViewReady() {
        // The same flag that keeps initialize from running twice.
        return viewCreated;
    }

    @Nullable
    public String getHeadBarTitle(){
        // Unlike getHeadBarItem, this does not check headBar, so call it only on pages that have a
        // head bar.
        return headBar.getTitle();
    }

    /**
     * Neither this nor showHeadBarRight checks headBar. This one hides the bar; showHeadBarRight
     * shows it.
     */
    protected void showHeadBarLeft() {
        headBar.hideHeadBar();
    }

    protected void showHeadBarRight() {
        headBar.showHeadBar();
    }


    @Nullable
    protected TextView getHeadBarTextButton(@StringRes int textId) {
        if (headBar == null) return null;
        // Each call adds a button with the same fixed id, headbarTextBtn. getHeadBarIconButton
        // does the same with headbarIconBtn.
        TextView tv = headBar.addRightTextButton(getString(textId), R.id.headbarTextBtn);
        return tv;
    }

    @Nullable
    protected TextView getHeadBarIconButton(@DrawableRes int iconId) {
        if (headBar == null) return null;
        TextView tv = headBar.addRightIconButton(iconId, R.id.headbarIconBtn);
        return tv;
    }


    /**************************************************************************************************
     * 重写以下方法，以实现业务逻辑
     ************************************************************************************************/

    /**
     * 提供布局文件
     */
    @LayoutRes
    protected abstract int getLayoutRes2();

    /**
     * 初始化UI
     */
    public abstract void initViews(View rootView);

    /**
     * 是否有标题栏
     */
    protected boolean hasHeadBar() {
        // Chain of defaults: hasHeadBar, showTitleBar, hasTitleBar, hasBackButton, ending in
        // false. Overriding any level turns the bar on. Example: a subclass returning true from
        // hasBackButton gets the LinearLayout head-bar page.
        return showTitleBar();
    }

    /** hasHeadBar under the names the list screens override. */
    protected boolean showTitleBar() {
        return hasTitleBar();
    }

    protected boolean hasTitleBar() {
        return hasBackButton();
    }

    protected boolean hasBackButton() {
        return false;
    }

    /**
     * 是否有标题栏左按钮
     */
    protected boolean hasHeadBarLeftButton() {
        return false;
    }


    /**
     * 是否有alpha状态栏
     */
    protected boolean hasHeadBarAlpha() {
        return false;
    }

    /**
     * 是否简单的标题栏，只有状态栏 及中间标题
     */
    protected boolean hasSimpleHeadBar() {
        // Consulted only when hasHeadBar() is false, since onCreateView checks that first.
        return false;
    }

    /**
     * 初始化数据
     */
    protected void onPrepare2() {
        // Runs once, inside initialize, before initViews.
        initData();
    }

    /** onPrepare2 under the name the list screens override (and call super on). */
    protected void initData() {
    }

    /**
     * 在获取数据之前，是否使用库的<code>baseload</code>布局
     */
    protected boolean usesStateView() {
        // Chain of defaults: usesStateView, shouldLoadOnVisible, hasDeferredState, ending in
        // false. Overriding any level defers setup until the fragment becomes visible.
        return shouldLoadOnVisible();
    }

    /** usesStateView under the name the pager tabs override: load once the tab is shown. */
    protected boolean shouldLoadOnVisible() {
        return hasDeferredState();
    }

    protected boolean hasDeferredState() {
        return false;
    }

    /**
     * 在第一次进入Fragment时是否自动加载数据，默认<code>true</code>
     */
    protected boolean isLoadOnCreate() {
        return true;
    }

    /**
     * 在库的<code>baseload</code>布局创建完成时调用
     */
    protected void onStateViewReady() {

    }

    /**
     * 加载数据
     */
    protected void onLoadData() {
    }

    /**
     * 是否启用事件总线功能
     */
    protected boolean isEventBusEnabled() {
        // onDestroy checks this again, so it should return the same value for the whole life of
        // the fragment.
        return false;
    }

    public boolean shouldCheckNetwork() {
        return false;
    }
}
