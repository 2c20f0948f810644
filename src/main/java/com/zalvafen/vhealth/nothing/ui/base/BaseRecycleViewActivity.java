package com.zalvafen.vhealth.nothing.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.module.base.view.RecyclerViewHelper;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.PullRefreshHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : RecycleView基类
 * The list screens' base (ui.activities.base.BaseRecycleViewActivity's screens import this one):
 * initBody reads the intent, builds the list and its adapter, runs the screens' setup hooks, then
 * starts a pull refresh, which resets the page and runs loadData. The screens name their hooks,
 * their page field and their result calls in several ways; each name is declared here once.
 */

public abstract class BaseRecycleViewActivity<T> extends SuperActivity implements HeaderFooterRecyclerAdapter.OnLoadMoreListener {
    protected RecyclerView recyclerView;
    protected List<T> items = new ArrayList<>();
    /** items under the name the coupon list reads; the same list object. */
    protected List<T> dataList = items;
    protected HeaderFooterRecyclerAdapter<T> adapter;
    /** adapter under the name the hospital detail reads. */
    protected HeaderFooterRecyclerAdapter<T> listAdapter;
    protected int pageIndex = 1;
    /** The page to request next, under the names the screens read; setPage keeps all four equal. */
    protected int page = 1, currentPage = 1, pageNum = 1;
    protected final int pageSize = 10;
    /** loadingView (the pull-refresh helper) under the name the hospital and doctor pickers call. */
    protected PullRefreshHelper refreshLayout;
    /** The window's root view, which the pickers hand their drop-down popups. */
    protected View rootView;
    protected Context appContext;
    private RecyclerViewHelper listLoader;

    @Override
    public void initBody() {
        appContext = getApplicationContext();
        rootView = decorView;
        // The intent is read before the adapter is created, which some screens configure from it.
        readIntentData();
        readArguments();
        parseIntent();
        readIntent();
        readIntentExtras();
        readPrefix();
        initParams();
        initStatusBar();
        //上部
        if (hasTopLayout() && getTopLayoutId() > 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View topView = layoutInflater.inflate(getTopLayoutId(), null);
            FrameLayout flTop = (FrameLayout) findView(R.id.fl_top);
            FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flTop.addView(topView, relativeLayout);
        }
        if (hasBottomLayout() && getBottomLayoutId() > 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View bottomView = layoutInflater.inflate(getBottomLayoutId(), null);
            FrameLayout flBottom = (FrameLayout) findView(R.id.fl_bottom);
            FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flBottom.addView(bottomView, relativeLayout);
        }
        //列表控件
        recyclerView = (RecyclerView) findView(R.id.rvBaseRecycler);
        //列表区域
        if (hasPullRefresh()) {
            setLoadingView(recyclerView);
        }
        refreshLayout = loadingView;
        initData();
        listLoader = new RecyclerViewHelper(activity);
        listAdapter = adapter = createAdapter();
        listLoader.setupRecycler(recyclerView, adapter, loadingView, false);
        listLoader.setEmptyView(recyclerView, adapter, this, isLoadMoreEnabled());
        //绑定加载状态视图
        listLoader.bindTouchListener(stateView, loadingView);

        initTitleBar();
        addRightButton();
        setupHeader();
        //初始化
        initContentView();
        setupViews();
        bindViews();
        initViews();
        initView();
        initListener();
        initSecondary();
        onHeaderReady();
        initialize();
        //数据的初始化
        onDataLoaded();
        beforeLoad();
        //开始加载数据 (a refresh already started by a setup hook is not started twice)
        startRefresh();
    }

    public List<T> getListData() {
        return items;
    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        beginLoad();
        loadMore();
    }

    protected void beginLoad() {
        RequestExecutor.cancel(tag);
    }

    @Override
    protected void onPreLoad() {
        setPage(1);
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        loadMore();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    /** The refresh hook the doctor picker overrides: restart from the first page. */
    public void onPullRefresh(PtrFrameLayout frame) {
        beginLoad();
        onPreLoad();
    }

    /** onRefreshBegin under the name the report list calls (with a null frame). */
    protected void refresh(PtrFrameLayout frame) {
        onRefreshBegin(frame);
    }

    /** Starts a pull refresh as if the user had pulled; without a pull layout it refreshes at once. */
    protected void startRefresh() {
        if (loadingView != null) {
            loadingView.autoRefresh();
        } else {
            onRefreshBegin(null);
        }
    }

    protected void autoRefresh() {
        startRefresh();
    }

    protected void loadFirstPage() {
        startRefresh();
    }

    /** The error view's reload button (and the doctor picker's refresh) loads the first page again. */
    @Override
    protected void reload() {
        onPreLoad();
    }

    private void setPage(int number) {
        pageIndex = page = currentPage = pageNum = number;
    }

    protected void resetPage() {
        setPage(1);
    }

    /**
     * A loaded page: page 1 replaces the list, later pages are appended, and more pages are asked
     * for while fewer items than totalCount are shown. A page arriving after onDestroy (which drops
     * the list) is ignored.
     */
    protected void onDataLoaded(List<T> list, int totalCount) {
        if (items == null) {
            return;
        }
        if (pageIndex == 1) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        adapter.setItems(items);
        setPage(pageIndex + 1);
        adapter.setHasMore(isLoadMoreEnabled() && items.size() < totalCount);
        showContent();
    }

    /** onDataLoaded under the names the list screens call. */
    protected void onLoadSuccess(List<T> list, int totalCount) {
        onDataLoaded(list, totalCount);
    }

    protected void onPageLoaded(List<T> list, int totalCount) {
        onDataLoaded(list, totalCount);
    }

    protected void setListData(List<T> list, int totalCount) {
        onDataLoaded(list, totalCount);
    }

    protected void showData(List<T> list, int totalCount) {
        onDataLoaded(list, totalCount);
    }

    protected void showListData(List<T> list, int totalCount) {
        onDataLoaded(list, totalCount);
    }

    /** An empty page: on page 1 the adapter shows its empty row, later it stops asking for more. */
    protected void onLoadEmpty() {
        onDataLoaded(new ArrayList<T>(), 0);
    }

    /** A request that failed to arrive: the refresh ends and the error state shows its code. */
    protected void onLoadError(int errorCode) {
        hideLoading();
        showError(errorCode);
    }

    protected void onRequestError(int errorCode) {
        onLoadError(errorCode);
    }

    /** onFailure(int) of the callbacks, which is the same failure as onError(int). */
    protected void onLoadFailed(int errorCode) {
        onLoadError(errorCode);
    }

    /** A reply the server refused: the refresh ends and the failure state shows. */
    protected void onLoadFailed() {
        hideLoading();
        showFailedView();
    }

    protected void onResponseFailed() {
        onLoadFailed();
    }

    /** Ends the pull refresh, under the names the screens call. */
    protected void stopRefresh() {
        hideLoading();
    }

    protected void stopRefreshing() {
        hideLoading();
    }

    protected void finishLoading() {
        hideLoading();
    }

    protected void finishLoad() {
        hideLoading();
    }

    /** Shown content ends the pull refresh. */
    @Override
    protected void showContent() {
        hideLoading();
        super.showContent();
    }

    protected void setListBackground(int colorRes) {
        recyclerView.setBackgroundColor(getResources().getColor(colorRes));
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }


    /**
     * 底部是否包含Layout
     *
     * @return 状态Flag ,默认true (a layout id above 0 is still needed)
     */
    protected boolean hasBottomLayout() {
        return true;
    }

    /**
     * 上部是否包含Layout
     *
     * @return 状态Flag ，默认true (a layout id above 0 is still needed)
     */
    protected boolean hasTopLayout() {
        return true;
    }
    /**
     * 上部包含的Layout
     *
     * @return int id
     */
    protected int getTopLayoutId() {
        return getLayoutId();
    }

    /**
     * The header layout under the name the doctor picker and score list override (0 for none);
     * the page itself is always the list layout.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 底部包含的Layout
     *
     * @return int id
     */
    protected int getBottomLayoutId() {
        return -1;
    }

    protected abstract HeaderFooterRecyclerAdapter<T> createAdapter();

    /**
     * 是否加载更多
     */
    protected boolean isLoadMoreEnabled() {
        return isPagingEnabled();
    }

    protected boolean isPagingEnabled() {
        return isPaged();
    }

    protected boolean isPaged() {
        return enablePaging();
    }

    protected boolean enablePaging() {
        return true;
    }

    @Override
    protected boolean hasPullRefresh() {
        return isRefreshEnabled();
    }

    protected boolean isRefreshEnabled() {
        return isRefreshable();
    }

    protected boolean isRefreshable() {
        return true;
    }

    /** The list screens show the title bar (their titles and right buttons live in it). */
    @Override
    protected boolean hasTitleStub() {
        return isTitleBarVisible();
    }

    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getToolbarTitle();
    }

    public String getToolbarTitle() {
        return null;
    }

    /** Answered by the report list (which adds its right button in initTitleBar); nothing here reads it. */
    protected boolean showRightButton() {
        return false;
    }
    /**
     * 状态设置
     */
    protected void initStatusBar() {
    }
    /**
     * 加载更多
     */
    public void loadMore() {
        loadData();
    }

    /** The page load; the screens override it under one of these names and read page. */
    protected void loadData() {
        loadDoctors();
    }

    protected void loadDoctors() {
        loadContent();
    }

    protected void loadContent() {
        searchHospitals();
    }

    protected void searchHospitals() {
        loadPage();
    }

    protected void loadPage() {
        loadCardList();
    }

    protected void loadCardList() {
        refreshData();
    }

    protected void refreshData() {
    }
    /**
     * 初始化界面
     */
    protected void initContentView() {
    }

    /** Hooks initBody runs, each under the name a screen overrides; all empty here. */
    protected void readIntentData() {
    }

    protected void readArguments() {
    }

    protected void parseIntent() {
    }

    protected void readIntent() {
    }

    protected void readIntentExtras() {
    }

    protected void readPrefix() {
    }

    protected void initParams() {
    }

    /** Runs once the list view exists, before the adapter is created. */
    protected void initData() {
    }

    protected void initTitleBar() {
    }

    protected void addRightButton() {
    }

    protected void setupHeader() {
    }

    protected void setupViews() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initSecondary() {
    }

    protected void onHeaderReady() {
    }

    protected void initialize() {
    }

    /** Runs once, right before the first load. */
    protected void beforeLoad() {
    }
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_base_recycler_list;
    }
}
