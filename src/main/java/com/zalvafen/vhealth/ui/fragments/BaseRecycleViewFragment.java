package com.zalvafen.vhealth.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.module.base.view.RecyclerViewHelper;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.PullRefreshHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装好的分页加载，下拉刷新，自动加载完毕 recycleView的基础类
 *
 */
public abstract class BaseRecycleViewFragment<T> extends BaseFragment
        implements HeaderFooterRecyclerAdapter.OnLoadMoreListener, PullRefreshHelper.PullRefreshListener {

    protected RecyclerView recyclerView;
    protected HeaderFooterRecyclerAdapter<T> adapter;
    protected PullRefreshHelper refreshHelper;
    /** refreshHelper under the name the product list calls. */
    protected PullRefreshHelper refreshLayout;
    protected List<T> items = new ArrayList<>();
    protected int pageIndex = 1;
    /**
     * pageIndex under the names the order and product lists read; setPage keeps them equal. A
     * screen that sets page itself does so right after resetList, which already set it to 1.
     */
    protected int page = 1, currentPage = 1;
    /**
     * This runs during field initialization, before a subclass's own fields are set, so
     * getPageSize() overrides must return a constant.
     */
    protected final int pageSize = getPageSize();
    private RecyclerViewHelper listBinder;

    @Override
    public void initViews(View rootView) {
        onInitView(rootView);
    }

    /** The view hook under the name the register home tab overrides (calling super). */
    public void onInitView(View rootView) {
        initView(rootView);
    }

    /** The view hook under the name most of the list screens override and call (super.initView). */
    public void initView(View rootView) {
        if (hasTopView() && getTopView() != null) {
            FrameLayout flGroupTop = (FrameLayout) findView(R.id.fl_group_top);
            flGroupTop.addView(getTopView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // Order matters. refreshHelper (null when refresh is disabled) feeds setupRecycler, and
        // listBinder, created in bindListViews, is used by the next two calls.
        initRefreshHelper();
        bindListViews();
        bindLoadMore();
        bindRefreshView();
    }

    private void bindRefreshView() {
        listBinder.bindTouchListener(stateView, refreshHelper);
    }

    protected void initRefreshHelper() {
        if (!isRefreshEnabled()) {
            return;
        }

        refreshLayout = refreshHelper = new PullRefreshHelper.PullRefreshBuilder(rootView)
                .setRefreshListener(this)
                .build();
    }

    private void bindListViews() {
        listBinder = new RecyclerViewHelper<>(activity);
        recyclerView = (RecyclerView) findView(R.id.rvBaseRecycler);
        adapter = createAdapter();
        listBinder.setupRecycler(recyclerView, adapter, refreshHelper, isAutoLoadEnabled());
    }

    private void bindLoadMore() {
        listBinder.setEmptyView(recyclerView, adapter, this, canLoadMore());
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
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Cancelling first keeps a late response for an older page from merging into the reset
        // list.
        cancelRequests();
        setPage(1);
        onLoadData();
    }

    @Override
    public void onLoadMoreRequested() {
        if (canLoadMore()) {
            cancelRequests();
            requestData();
        }
    }

    /**
     * Page 1 replaces the list and later pages are appended. pageIndex then names the next page to
     * request. If canLoadMore() is false it stays 1, so every load replaces the list.
     */
    protected void onDataLoaded(List contentList, int totalCount) {
        if (1 == pageIndex) {
            adapter.setItems(contentList);
            items = contentList;
        } else {
            adapter.addItems(contentList, true);
        }
        if (canLoadMore()) {
            setPage(pageIndex + 1);
        }
        updateLoadMoreState(contentList.size(), totalCount);
        completeRefresh();
        showContent();
    }

    /** onDataLoaded under the names the list screens call. */
    protected void setData(List contentList, int totalCount) {
        onDataLoaded(contentList, totalCount);
    }

    protected void onLoadSuccess(List contentList, int totalCount) {
        onDataLoaded(contentList, totalCount);
    }

    protected void showData(List contentList, int totalCount) {
        onDataLoaded(contentList, totalCount);
    }

    /** A failed load ends the refresh and shows the error state for its code. */
    protected void onLoadError(int errorCode) {
        completeRefresh();
        showError(errorCode);
    }

    protected void showLoadError(int errorCode) {
        onLoadError(errorCode);
    }

    /** A reply the server refused: the refresh ends and the general error state shows. */
    protected void onLoadFailed() {
        completeRefresh();
        showFailure();
    }

    private void setPage(int number) {
        pageIndex = page = currentPage = number;
    }

    /** resetData under the name the order lists call before reloading. */
    protected void resetList() {
        resetData();
    }

    /** Empties the list and starts again from the first page. */
    protected void resetData() {
        setPage(1);
        items = new ArrayList<>();
        adapter.setItems(items);
    }

    protected void autoRefresh() {
        if (null != refreshHelper) {
            refreshHelper.autoRefresh();
        }
    }

    protected int getCurrentPage() {
        return pageIndex;
    }

    /** True while the fragment is added, shown and not hidden. */
    protected boolean isPageVisible() {
        return isVisible();
    }

    public void requestData() {
        onLoadData();
    }

    /** onLoadData under the name the list screens override and call. */
    @Override
    protected void onLoadData() {
        loadData();
    }

    protected void loadData() {
    }

    private void cancelRequests() {
        RequestExecutor.cancel(tag);
    }

    protected void completeRefresh() {
        if (null != refreshHelper) {
            refreshHelper.completeRefresh();
        }
    }

    protected void finishLoading() {
        completeRefresh();
    }

    protected void finishLoad() {
        completeRefresh();
    }

    protected void stopRefresh() {
        completeRefresh();
    }

    protected void refreshComplete() {
        completeRefresh();
    }

    protected void updateLoadMoreState(int loadedCount, double totalCount) {
        // A negative total means the count is unknown. A page shorter than pageSize is then taken
        // as the last one.
        if (totalCount < 0) {
            if (loadedCount < pageSize) {
                adapter.setHasMore(false);
            } else {
                adapter.setLoadMoreThreshold(pageSize, true);
            }
        } else {
            // totalCount is a double, so the division is not truncated. For example, 25 items at
            // 10 per page gives ceil(2.5) = 3 pages. After page 3 loads, pageIndex is 4, which
            // ends paging.
            double totalpageCount = Math.ceil(totalCount / pageSize);

            if (pageIndex <= totalpageCount) {
                adapter.setLoadMoreThreshold(pageSize, true);
            } else {
                adapter.setHasMore(false);
            }
        }
    }

    @Override
    protected int getLayoutRes2() {
        return getLayoutResId();
    }

    /** The page layout under the name the register home tab overrides; it must hold the list. */
    protected int getLayoutResId() {
        return R.layout.fragment_base_recycler_list;
    }

    protected abstract HeaderFooterRecyclerAdapter<T> createAdapter();

    protected boolean canLoadMore() {
        return isLoadMoreEnabled();
    }

    protected boolean isLoadMoreEnabled() {
        return isPagingEnabled();
    }

    protected boolean isPagingEnabled() {
        return isScrollAllowed();
    }

    /** false: the list never asks for a next page as it scrolls (the exchange records come in one page). */
    protected boolean isScrollAllowed() {
        return true;
    }

    protected int getPageSize() {
        return 10;
    }

    protected boolean isRefreshEnabled() {
        return isRefreshable();
    }

    protected boolean isRefreshable() {
        return hasPullToRefresh();
    }

    protected boolean hasPullToRefresh() {
        return true;
    }

    protected boolean isAutoLoadEnabled() {
        return isAutoLoad();
    }

    protected boolean isAutoLoad() {
        return false;
    }

    protected boolean hasTopView() {
        return false;
    }

    protected View getTopView() {
        return null;
    }
}
