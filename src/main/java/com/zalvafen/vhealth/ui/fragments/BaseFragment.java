/*
 * Base for the app's fragments. It builds the page root, optionally wrapping the subclass layout
 * in a head bar, and finds an optional MultiStateView. It then runs a fixed setup sequence:
 * event-bus registration, onPrepare, onInitView, then the loading state and onLoadData. Setup runs
 * at once in onCreateView, or, when hasDeferredState is true, waits until setUserVisibleHint
 * reports the page visible, so pager pages load lazily. The state methods drive the MultiStateView
 * through a StateViewHelper and keep the pendingReload flag, which a later visibility change uses
 * to retry a failed load. Many hooks and calls exist under several names that only forward to one
 * another, so a subclass may override any link of a chain.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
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
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.module.base.view.StateViewHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.ui.helper.HeadBarHelper;
import com.zalvafen.vhealth.widgets.MultiStateView;
import com.zalvafen.vhealth.http.utils.HttpErrors;

/**
 * 描述：Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Simple name of the concrete subclass, not of BaseFragment, since getClass() is resolved at
     * runtime.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Root view returned from onCreateView; it is built once and returned again on later
     * onCreateView calls, and findView searches inside it.
     */
    protected View contentView;
    protected Activity activity;
    protected HeadBarHelper headBarHelper;
    protected MultiStateView stateView;
    protected View errorStateView;
    protected View netErrorStateView;
    /**
     * Created in setupFragment or in the deferred branch of onCreateView; every state method
     * dereferences it, so they need one of those to have run first.
     */
    private StateViewHelper stateViewHelper;
    /**
     * Last value passed to setUserVisibleHint; onCreateView reads it to decide whether a deferred
     * page sets itself up straight away.
     */
    private boolean userVisible;
    /**
     * Set when an error state was shown, cleared when content, an empty state or a reload is
     * shown; loadIfVisible reloads only while it is true.
     */
    protected boolean pendingReload;
    private ReloadInterface reloadListener;
    /**
     * True once setupFragment has run, so a later visibility change retries a load instead of
     * setting the page up a second time.
     */
    private boolean viewCreated;
    protected PrefsStore appConfig;
    /** The names the older fragments read activity and appConfig under. */
    protected Activity mContext, context;
    /**
     * All three alias appConfig and are assigned together in onCreate.
     */
    protected PrefsStore preferences, prefs, spUtil;
    /**
     * Records whether setup actually registered on the event bus, so onDestroy unregisters only
     * then.
     */
    protected boolean registeredBus;

    /*是否使用默认的HeadBar*/
    protected boolean useHeadBar() {
        // The default comes from a chain of hooks ending in isRootPage, which returns false, so
        // pages have no head bar unless a subclass overrides some link; the overridden link's
        // value wins and the links below it are no longer consulted.
        return hasTitleBar();
    }

    /** useHeadBar under the names the older screens override. */
    protected boolean hasTitleBar() {
        return showTitleBar();
    }

    protected boolean showTitleBar() {
        return isTitleBarVisible();
    }

    protected boolean isTitleBarVisible() {
        return addHeadBar();
    }

    protected boolean addHeadBar() {
        return showHeaderBar();
    }

    protected boolean showHeaderBar() {
        return hasBackButton();
    }

    protected boolean hasBackButton() {
        return isRootPage();
    }

    /** A tab's root page (the user centre) keeps the head bar for its title. */
    protected boolean isRootPage() {
        return false;
    }

    /** Flags screens answer that this base reads nowhere: the screens check login and refresh themselves. */
    protected boolean isLoginRequired() {
        return false;
    }

    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    /**
     * 用于使用Fragment本身的Framelayout，而不是commonHead这种
     */
    protected boolean useFrameHeadBar() {
        // Consulted only when useHeadBar is false; the head bar then lies over the content in a
        // FrameLayout instead of sitting above it.
        return false;
    }

    /**
     * 是否显示默认HeadBar的下划线
     */
    protected boolean hasHeadBarLine() {
        return false;
    }

    /**
     * 是否有渐变的actions
     */
    protected boolean hasAlphaHeadBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; StateViewHelper, ContextCompat and the head-bar code later read this
        // field rather than calling getActivity again.
        activity = getActivity();
        appConfig = PrefsStore.getInstance();
        // Aliases only; they point to the same objects as activity and appConfig.
        mContext = context = activity;
        preferences = prefs = spUtil = appConfig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutRes = getLayoutResId();
        // Zero means no layout hook was overridden, since getLayoutRes ends the chain with 0. Only
        // the first onCreateView builds the page: later calls find contentView set and return it
        // unchanged, without running setup again.
        if (layoutRes == 0) {
            throw new IllegalArgumentException(
                    "getLayoutRes() returned 0, which is not allowed. "
                            + "If you don't want to use getLayoutRes() but implement your own view for "
                            + "this fragment manually, then you have to override onCreateView();");
        } else if (contentView == null) {
            if (useHeadBar()) {
                //填充titlebar
                LinearLayout rootHeadBar = (LinearLayout) inflater.inflate(R.layout.headbar_root_page, container, false);
                contentView = rootHeadBar;
                headBarHelper = new HeadBarHelper(contentView, this);
                if (hasHeadBarLine()) {
                    headBarHelper.showLine();
                }
                if (hasAlphaHeadBar()) {
                    // The alpha layer inside the head bar gets main_head_bar_bg as its background
                    // before headBarHelper.enableAlpha is called.
                    View viAlph = rootHeadBar.findViewById(R.id.headBarView).findViewById(R.id.viAlpha);
                    viAlph.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_head_bar_bg));
                    headBarHelper.enableAlpha();
                }
                //填充其他视图
                View rootContentView = inflater.inflate(layoutRes, null);
                // The content was inflated with a null parent, so its own root layout params are
                // dropped; the MATCH_PARENT params set just after make it fill the column below
                // the head bar.
                rootHeadBar.addView(rootContentView);
                rootContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (useFrameHeadBar()) {
                // Frame variant: the same head bar, but laid over the content rather than placed
                // above it.
                FrameLayout rootHeadBar = (FrameLayout) inflater.inflate(R.layout.headbar_root_page2, container, false);
                contentView = rootHeadBar;
                headBarHelper = new HeadBarHelper(rootHeadBar, this);
                if (hasHeadBarLine()) {
                    headBarHelper.showLine();
                }
                //填充其他视图
                View rootContentView = inflater.inflate(layoutRes, null);
                if (hasAlphaHeadBar()) {
                    View viAlph = rootHeadBar.findViewById(R.id.headBarView).findViewById(R.id.viAlpha);
                    viAlph.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_head_bar_bg));
                    headBarHelper.enableAlpha();
                }
                // Index 0 puts the content beneath the head bar in drawing order, since a
                // FrameLayout draws its children in order and the head bar is already a child.
                rootHeadBar.addView(rootContentView, 0);
            } else {
                // No head bar: the subclass layout is the root, inflated against the container for
                // its layout params without being attached.
                contentView = inflater.inflate(layoutRes, container, false);
            }
            // Optional: layouts without a view of id stateView leave stateView null, and
            // onStateViewReady is then not called.
            stateView = findView(R.id.stateView);
            if (stateView != null) {
                onStateViewReady();
            }
            // Deferred pages show the loading state now only when the state view has a loading
            // view; their setup and first load wait for setUserVisibleHint unless the page is
            // already visible.
            if (hasDeferredState()) {
                if (stateView != null && stateView.getView(MultiStateView.VIEW_STATE_LOADING) != null) {
                    if (stateViewHelper == null) {
                        stateViewHelper = new StateViewHelper(activity);
                    }
                    // hideState switches the state view to loading, despite its name.
                    hideState();
                }
                if (userVisible) {
                    setupFragment(contentView);
                }
            } else {
                // Non-deferred pages set up and load as soon as the view exists.
                setupFragment(contentView);
            }
        }
        return contentView;
    }

    /**
     * Return false to set up the page without the initial loading state and onLoadData call.
     */
    protected boolean shouldLoadData() {
        return true;
    }

    protected void onStateViewReady() {

    }

    /**
     * Chain of getLayoutResId, getLayoutId and getLayoutRes: the first overridden link supplies
     * the id, and the 0 at the end of the chain makes onCreateView throw.
     */
    protected @LayoutRes int getLayoutResId() {
        return getLayoutId();
    }

    /** The layout hook under the names the older screens override (getLayoutId, getLayoutRes). */
    protected @LayoutRes int getLayoutId() {
        return getLayoutRes();
    }

    protected @LayoutRes int getLayoutRes() {
        return 0;
    }

    /**
     * True makes setup and the first load wait until the page is reported visible; see
     * onCreateView and setUserVisibleHint.
     */
    protected boolean hasDeferredState() {
        return shouldLoadOnVisible();
    }

    /** hasDeferredState under the name the body-check screens override. */
    protected boolean shouldLoadOnVisible() {
        return false;
    }

    /**
     * Runs the view-setup chain initView, initViews, bindViews from setupFragment, after onPrepare
     * and before onLoadData.
     */
    public void onInitView(View rootView) {
        initView(rootView);
    }

    /** The view setup hook under the names the older screens override (initView, initViews, bindViews). */
    protected void initView(View rootView) {
        initViews(rootView);
    }

    protected void initViews(View rootView) {
        bindViews(rootView);
    }

    protected void bindViews(View rootView) {
    }

    /**
     * Hook called after a deferred setup in setUserVisibleHint, and from onViewCreated once setup
     * has run.
     */
    protected void onViewVisible(View rootView) {
        if (rootView.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * Order matters: the bus is registered and onPrepare has prepared data before onInitView binds
     * views, and viewCreated is set before the load, so a visibility change during loading retries
     * rather than setting up twice.
     */
    private void setupFragment(View rootView) {
        if (usesEventBus()) {
            // A deferred page that never became visible never registers, which is why onDestroy
            // also checks this flag.
            registeredBus = true;
            EventBusHelper.register(this);
        }
        // A new helper on each setup, replacing any created in the deferred branch of
        // onCreateView.
        stateViewHelper = new StateViewHelper(activity);
        onPrepare();
        onInitView(rootView);
        viewCreated = true;

        // Loading is shown before onLoadData, so the state view stays in loading while the request
        // runs.
        if (shouldLoadData()) {
            hideState();
            onLoadData();
        }
    }

    /**
     * Subclasses overriding onLoadData must call super to keep loadData running.
     */
    protected void onLoadData() {
        loadData();
    }

    /** onLoadData under the name the older screens override and call. */
    protected void loadData() {
    }

    /**
     * Chain with isEventBusEnabled; both default to false, so a fragment is registered only if it
     * opts in.
     */
    protected boolean usesEventBus() {
        return isEventBusEnabled();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (usesEventBus() && registeredBus) {
            EventBusHelper.unregister(this);
        }
        // cancel request
        HttpRequest.cancelRequests(getActivity().hashCode());
        // Requests are cancelled under the hosting activity's hash code, a key that is not
        // specific to this fragment.
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // UEDAgent is told about hidden changes, resumes and pauses before the superclass handles
        // them.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager fragments can get this call before onCreateView; contentView is then null, only
        // userVisible is stored, and onCreateView acts on it later.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && contentView != null) {
            // The first visible moment of a deferred page runs the full setup and first load;
            // later visible moments only retry if an error left pendingReload set.
            if (!viewCreated) {
                setupFragment(contentView);
                onViewVisible(contentView);
            } else {
                loadIfVisible();
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return userVisible;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For pages already set up by this point (non-deferred ones, or deferred ones that were
        // already visible), the visibility hook runs here.
        if (viewCreated) {
            onViewVisible(view);
        }
    }

    protected void onPrepare() {
        initData();
    }

    /** onPrepare under the name the older fragments override: their arguments and helpers, set before onInitView. */
    protected void initData() {
    }

    /** isActivityGone under the names the coupon screens check before touching views from a callback. */
    protected boolean isViewDestroyed() {
        return isActivityGone();
    }

    protected boolean isFragmentDestroyed() {
        return isActivityGone();
    }

    /** True once the view has been set up (onInitView has run). */
    protected boolean isViewReady() {
        return viewCreated;
    }

    protected boolean isActivityGone() {
        // True when the fragment is detached or its activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    /** finishActivity under the names the older screens call. */
    public void finishPage() {
        finishActivity();
    }

    public void closePage() {
        finishActivity();
    }

    public void finish() {
        finishActivity();
    }

    /** Back press handed on by the hosting activity; true when this fragment has handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        // A detached fragment does nothing, and a finishing activity is not finished a second
        // time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    protected <V> V findView(@IdRes int resId) {
        // Needs contentView, which exists only from onCreateView on; the generic V lets the caller
        // assign without a cast, with the type checked only at runtime.
        return ViewUtils.findView(contentView, resId);
    }

    protected <V> V findClickableView(@IdRes int resId) {
        // Also sets this fragment as the view's click listener, so clicks reach onClick below.
        return ViewUtils.findViewWithClick(contentView, resId, this);
    }

    /** findClickableView under the names the older screens call. */
    protected <V> V findViewWithClick(@IdRes int resId) {
        return findClickableView(resId);
    }

    protected <V> V findViewAttachOnclick(@IdRes int resId) {
        return findClickableView(resId);
    }

    protected <V> V bindClickView(@IdRes int resId) {
        return findClickableView(resId);
    }

    protected <V> V bindClick(@IdRes int resId) {
        return findClickableView(resId);
    }

    protected <V> V setClickListener(@IdRes int resId) {
        return findClickableView(resId);
    }

    /** A view the layout may lack; when present it gets this fragment as click listener, as findClickableView. */
    protected <V> V findOptionalView(@IdRes int resId) {
        // A missing view yields null and gets no listener.
        View view = findView(resId);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (V) view;
    }

    protected void loadIfVisible() {
        // Reloads only after an error left pendingReload set and a network is reachable; without a
        // network the flag stays set for the next visible moment.
        if (pendingReload && NetworkUtils.isNetworkAvailable()) {
            reloadData();
        }
    }

    public boolean needsRefresh() {
        return false;
    }

    /**
     * 显示默认的状态信息
     */
    protected void showDefaultState() {
        showStateMessage(null);
    }

    /**
     * 显示文字的状态信息
     */
    protected void showStateMessage(String message) {
        // The helper's boolean says whether the state was shown; only then is pendingReload
        // cleared, dropping any pending error retry.
        if (stateViewHelper.showEmpty(stateView, message)) {
            pendingReload = false;
        }
    }

    protected void showStateMessageWithIcon(String message, @DrawableRes int drawable) {
        if (stateViewHelper.showEmpty(stateView, message, drawable)) {
            pendingReload = false;
        }
    }

    /** The state calls under the names the older screens use. */
    protected void showEmpty() {
        showDefaultState();
    }

    protected void showEmptyView() {
        showDefaultState();
    }

    protected void showEmptyView(String message, @DrawableRes int drawable) {
        showStateMessageWithIcon(message, drawable);
    }

    protected void showContent() {
        showStateDefault();
    }

    protected void showContentView() {
        showStateDefault();
    }

    protected void showLoading() {
        hideState();
    }

    protected void showLoadingView() {
        hideState();
    }

    protected void showError(int code) {
        showStateForCode(code);
    }

    protected void showErrorView(int code) {
        showStateForCode(code);
    }

    protected void showStateDefault() {
        if (stateViewHelper.showContent(stateView)) {
            pendingReload = false;
        }
    }

    protected void hideState() {
        // Despite the name, this puts the state view into its loading state; showLoading and
        // showLoadingView forward here.
        stateViewHelper.showLoading(stateView);
    }

    protected void showStateForCode(int code) {
        // Marks the page for retry. For example, a failed first load in a pager tab shows the
        // error; swiping away and back calls setUserVisibleHint(true), which sees viewCreated and
        // pendingReload set and calls reloadData.
        if (stateViewHelper.showError(stateView, code, this)) {
            pendingReload = true;
        }
    }

    /*主要用于一些程序错误和网络错误*/
    protected void showErrorState(int code) {
        // Switches the state view directly, not through StateViewHelper, and leaves pendingReload
        // alone; its reload buttons call reloadListener and do nothing while none is set.
        if (stateView != null) {
            switch (code) {
                case HttpErrors.NETWORK_DISABLE:
                    stateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    // The network-error view and its click listener are fetched and attached once,
                    // on the first network error.
                    if (netErrorStateView == null) {
                        netErrorStateView = stateView.getView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        if (netErrorStateView != null) {
                            TextView reLoadErrorTv = (TextView) netErrorStateView.findViewById(R.id.neterror_reload);
                            reLoadErrorTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (reloadListener != null)
                                        reloadListener.reload();
                                }
                            });
                        }
                    }
                    break;
                default:
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    // The error view is cached, but its reload listener is set again on every
                    // call.
                    if (errorStateView == null)
                        errorStateView = stateView.getView(MultiStateView.VIEW_STATE_ERROR);
                    if (errorStateView != null) {
                        TextView reLoadErrorTv = (TextView) errorStateView.findViewById(R.id.error_reload);
                        reLoadErrorTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reloadListener != null)
                                    reloadListener.reload();
                            }
                        });
                    }
                    break;
            }
        }
    }

    public void setReloadListener(ReloadInterface reloadListener) {
        this.reloadListener = reloadListener;
    }

    protected void reloadData() {
        // The flag is cleared first, so this load is not retried again on the next visible moment;
        // the page then shows loading and reruns onLoadData.
        pendingReload = false;
        hideState();
        onLoadData();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens once the fragment is detached. Subclasses that override onClick keep
        // back, finish and reload handling only by calling super.
        if (getActivity() != null)
            switch (v.getId()) {
                case R.id.ivBack:
                    // ivBack goes through the activity's back handling; ivFinish below finishes
                    // without it.
                    getActivity().onBackPressed();
                    break;
                case R.id.ivFinish:
                    getActivity().finish();
                    break;
                case R.id.neterror_reload://网络错误刷新
                case R.id.error_reload://程序错误界面刷新
                    reloadData();
                    break;
            }
    }

    protected HeadBarHelper getHeadBarView(@StringRes int id) {
        // Without a head bar the title is dropped and null is returned; the setTitle-style methods
        // below all forward here or to getHeadBarViewByName.
        return headBarHelper == null ? null : headBarHelper.setTitle(id);
    }

    protected HeadBarHelper getHeadBarViewByName(String name) {
        return headBarHelper == null ? null : headBarHelper.setTitleText(name);
    }

    /** getHeadBarView / getHeadBarViewByName under the names the older screens call. */
    protected void setTitle(@StringRes int id) {
        getHeadBarView(id);
    }

    protected void setTitleRes(@StringRes int id) {
        getHeadBarView(id);
    }

    protected void setTitleText(@StringRes int id) {
        getHeadBarView(id);
    }

    protected void setPageTitle(@StringRes int id) {
        getHeadBarView(id);
    }

    protected void setTitleText(String name) {
        getHeadBarViewByName(name);
    }

    protected void setTitle(String name) {
        getHeadBarViewByName(name);
    }

    protected void setHeaderTitle(@StringRes int id) {
        getHeadBarView(id);
    }

    protected void setBaseTitle(String name) {
        getHeadBarViewByName(name);
    }

    /** showHeadBar under the name the user centre calls after setting its title. */
    protected void initToolbar() {
        showHeadBar();
    }

    protected void showHeadBar() {
        // Unlike the title setters, showHeadBar and hideHeadBar use headBarHelper without a null
        // check, so they need a page built with a head bar.
        headBarHelper.show();
    }

    protected void hideHeadBar() {
        headBarHelper.hide();
    }

    protected TextView getHeadBarTextButton(@StringRes int id) {
        // The label is read from resources with getString, and the button gets the id
        // headbarTextBtn.
        return headBarHelper == null ? null : headBarHelper.addTextButton(getString(id),
                R.id.headbarTextBtn);
    }

    protected TextView setHeaderButtonText(@StringRes int id) {
        return getHeadBarTextButton(id);
    }

    /** Colours the page's root view with a colour resource. */
    protected void setBackgroundColorRes(int colorRes) {
        // Needs contentView, so call it only from onCreateView onward.
        contentView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    /** A request tag built from the given parts (HttpRequest.buildTag). */
    protected String createOKHttpTag(String... values) {
        return HttpRequest.buildTag(values);
    }

    /** A left head-bar button (icon, then text) with the id headbarLeftBtn; null without a head bar. */
    protected TextView addHeadButton(@DrawableRes int iconId, String text) {
        return headBarHelper == null ? null : headBarHelper.addLeftButton(iconId, text,
                R.id.headbarLeftBtn);
    }

    protected TextView getHeadBarIconButton(@DrawableRes int id) {
        // Icon-only head-bar button with the id headbarIconBtn; null without a head bar.
        return headBarHelper == null ? null : headBarHelper.addIconButton(id,
                R.id.headbarIconBtn);
    }

}
