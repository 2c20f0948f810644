/*
 * Base for RecyclerView lists that load page by page, with optional pull-to-refresh and
 * scroll-triggered load-more. Subclasses supply the adapter and loadData, and their request
 * callbacks report back through onLoadSuccess for paged data, onLoadMoreResult for a single
 * unpaged list, or onLoadError. pageNumber holds the next page to request: it starts at 1, a
 * refresh resets it to 1, and it advances after a page is shown. isLoading and hasMore gate new
 * load-more calls, and needsReload decides whether an error is rendered as paged or unpaged.
 * Footer states are driven only when the adapter is a LoadMoreRecylerAdatper.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.ui.adapter.LoadMoreRecylerAdatper;
import com.zalvafen.vhealth.ui.browser.LoadMoreScrollListener;
import com.zalvafen.vhealth.ui.helper.StateLayoutHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.widgets.MultiStateView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import com.zalvafen.vhealth.http.utils.HttpErrors;

/**
 * PullLoadMoreFragment.java所有分页加载的RecycleView界面的基类
 */

public abstract class PullLoadMoreFragment<T, A extends RecyclerView.Adapter> extends BaseListFragment implements LoadMoreScrollListener.LoadMoreListener,
        StateLayoutHelper.StateLayoutListener {
    /**
     * Next page to request, 1-based. Page one is detected by comparing it with 1.
     */
    protected AtomicInteger pageNumber = new AtomicInteger(1);
    protected boolean isLoading = false;
    protected boolean isRefreshing = false;
    protected int pageSize = 10;
    /**
     * Computed as totalPages > pageNumber before the counter advances. While it is false,
     * onLoadMore does nothing.
     */
    protected boolean hasMore = true;
    protected boolean showLoading = true;
    /**
     * Set true after any paged result and false after onLoadMoreResult. onLoadError reads it to
     * pick which handler renders the error.
     */
    protected boolean needsReload=true;

    private LoadMoreScrollListener scrollListener;
    protected StateLayoutHelper loadMoreHelper;

    /**
     * 是否支持下拉刷新
     *
     * @return
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * 是否支持上拉加载
     *
     * @return
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * 初始化时调用
     */
    public void onInitView() {
    }

    /**
     * 是否允许预加载
     *
     * @return
     */
    public boolean isPreloadEnabled() {
        return false;
    }

    /**
     * 按照新的分页方式，恢复状态
     */
    private void resetAdapter() {
        // Lets a load-more adapter reset its own state before a first page replaces the list.
        // Other adapters are left alone.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof LoadMoreRecylerAdatper) {
            ((LoadMoreRecylerAdatper) adapter).resetState();
        }
    }

    /**
     * 是否是第一页
     *
     * @return
     */
    private boolean isFirstPage() {
        return pageNumber.get() == 1;
    }

    /**
     * 显示第一页
     */
    protected void showFirstPage(int totalPages, List<T> result) {
        showContentView();
        stateView.setLoadingViewOverlay(true);//Error界面浮在上面
        showLoading = false;
        isLoading = false;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // dataList is cleared before resetAdapter and refilled before notifyDataSetChanged, so the
        // adapter sees one full replacement.
        dataList.clear();
        resetAdapter();
        dataList.addAll(result);
        onDataPrepared();
        adapter.notifyDataSetChanged();

        // Example: totalPages 3 at pageNumber 1 gives hasMore true, a loading footer and the
        // load-more listener. The counter then moves to 2.
        hasMore = totalPages > pageNumber.get();
        if (hasMore) {//如果有更多
            needsReload = true;
            if (adapter instanceof LoadMoreRecylerAdatper) {
                ((LoadMoreRecylerAdatper) adapter).addFooter(LoadMoreRecylerAdatper.LOAD_ING);
                ((LoadMoreRecylerAdatper) adapter).setLoadMoreListener(this);
            }
        }
        pageNumber.incrementAndGet();
        onDataRendered();
    }

    /**
     * 数据加载成功，调用此方法显示出数据
     *
     * @param totalPages
     * @param result
     * @param isCache
     */
    public void onLoadSuccess(int totalPages, List<T> result, boolean isCache) {
        // Results that arrive after the fragment is detached are dropped, because the views and
        // resources they touch need an attached activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (isCache) {//缓存一页数据
            showFirstPage(totalPages, result);
            // After the cache is rendered the page goes back to 1. The network response that
            // follows is then treated as page one again and replaces the cached rows instead of
            // being appended.
            pageNumber.set(1);
        }else{
            showLoading = false;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            needsReload = true;
            // For page one, any pending pull-to-refresh is finished first.
            if (isFirstPage()) {
                if(loadMoreHelper != null){
                    loadMoreHelper.refreshComplete();
                }
                if (result == null) {//数据异常
                    // Rows beyond the adapter's extra count mean real data is already on screen.
                    // In that case a null result only toasts and flags the footer; otherwise the
                    // whole screen switches to the error view.
                    int currentCount = adapter instanceof LoadMoreRecylerAdatper ? ((LoadMoreRecylerAdatper) adapter).getExtraCount() : 0;
                    if (getDataList().size() > currentCount) {
                        ToastUtils.showResToast(R.string.network_error);
                        //直接吐出，但保留加载更多
                        if (adapter instanceof LoadMoreRecylerAdatper) {
                            LoadMoreRecylerAdatper loadMoreAdapter = (LoadMoreRecylerAdatper) adapter;
                            if (loadMoreAdapter.hasFooter()) {
                                loadMoreAdapter.setLoadStuts(LoadMoreRecylerAdatper.LOAD_ERROR);
                            }
                        }
                    } else {
                        showErrorView(HttpErrors.ORTHER);
                    }
                    return;
                }
                if (result.size() == 0) {
                    showEmptyView();
                } else {
                    showContentView();
                    dataList.clear();
                    resetAdapter();
                    dataList.addAll(result);
                    onDataPrepared();
                    adapter.notifyDataSetChanged();
                    // Example: totalPages 2 at pageNumber 1 gives hasMore true and a loading
                    // footer. pageNumber then becomes 2 for the next request.
                    hasMore = totalPages > pageNumber.get();
                    if (adapter instanceof LoadMoreRecylerAdatper && hasMore) {
                        ((LoadMoreRecylerAdatper) adapter).addFooter(LoadMoreRecylerAdatper.LOAD_ING);
                    }
                    pageNumber.incrementAndGet();
                    onDataRendered();
                }
            } else {
                // A failed later page keeps the current rows. The listener is re-attached and the
                // adapter is told that the load failed.
                if (result == null) {//数据异常
                    if (adapter instanceof LoadMoreRecylerAdatper) {
                        ((LoadMoreRecylerAdatper) adapter).setLoadMoreListener(this);
                        ((LoadMoreRecylerAdatper) adapter).loadFailure();
                    }
                    return;
                }
                // An empty later page ends paging through loadEnd and leaves pageNumber where it
                // is.
                if (result.size() == 0) {
                    if (adapter instanceof LoadMoreRecylerAdatper) {
                        ((LoadMoreRecylerAdatper) adapter).loadEnd();
                    }
                } else if (result.size() != 0) {
                    showContentView();//如果第一页为空，再加载更多返回结果不为空
                    // Later pages are appended, and pageNumber advanced, only for a
                    // LoadMoreRecylerAdatper.
                    if (adapter instanceof LoadMoreRecylerAdatper) {
                        hasMore = totalPages > pageNumber.get();
                        ((LoadMoreRecylerAdatper) adapter).loadSuccess(result, hasMore);
                        pageNumber.incrementAndGet();
                    }
                }

            }
            // Reached on every non-cache path except a null first page, which returns early. In
            // that case onLoadError clears isLoading itself.
            isLoading = false;
        }
    }



    @Override
    public void onLoadMore(RecyclerView recyclerView, int newState) {
        // Load-more goes ahead only when it is enabled, nothing is loading and more pages remain.
        // The flags are set before the delayed call, so scroll events in the meantime are ignored.
        if (isLoadMoreEnabled() && !isLoading && !isLoading && hasMore) {
            synchronized (PullLoadMoreFragment.class) {
                isLoading = true;
                isRefreshing = true;
            }
            if (this.recyclerView.getAdapter() instanceof LoadMoreRecylerAdatper) {
                LoadMoreRecylerAdatper adapter = (LoadMoreRecylerAdatper) this.recyclerView.getAdapter();
                if (adapter.hasFooter()) {
                    adapter.setLoadStuts(LoadMoreRecylerAdatper.LOAD_ING);
                }
            }
            // loadData runs 100 ms later, after the footer has switched to its loading state.
            YjkApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();//加载更多
                }
            }, 100L);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //下拉刷新需要初始化
        if (isRefreshEnabled()) {
            // The refresh helper exists only when pull-to-refresh is enabled, which is why every
            // other use checks it for null.
            loadMoreHelper = new StateLayoutHelper.StateLayoutBuilder(rootView).setListener(this).build();
        }
        stateView = (MultiStateView) findView(R.id.stateView);
        if (stateView != null) {
            stateView.setLoadingViewOverlay(true);//加载view在前面
        }
        // Guarded so that repeated initView calls do not stack scroll listeners on the same
        // RecyclerView.
        if (scrollListener == null) {
            scrollListener = new LoadMoreScrollListener();
            scrollListener.setLoadMoreListener(this);
            recyclerView.addOnScrollListener(scrollListener);
        }
        // The subclass hook runs last, after the state view, the refresh helper and the scroll
        // listener are in place.
        onInitView();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(isPreloadEnabled()){
        }
        // The page is reset to 1 only when no other load is in flight.
        if (!isLoading) {
            pageNumber.set(1);
            synchronized (PullLoadMoreFragment.class) {
                isLoading = true;
                isRefreshing = false;
            }
            loadData();//执行加载方法
        } else if (loadMoreHelper != null) {
            loadMoreHelper.refreshComplete();
        }
    }

    protected void onDataPrepared() {
    }

    protected void onDataRendered() {
        if (isPreloadEnabled()) {
        }
    }

    /**
     * 不分页加载的结果回调，支持返回失败ERROR_CODE
     * @param list
     * @param errorCode
     */
    protected void onLoadMoreResult(List<T> list, int errorCode) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        showLoading = false;
        // Marks the screen as unpaged, so later errors from onLoadError come back here with their
        // error code.
        needsReload = false;
        if(loadMoreHelper != null){
            loadMoreHelper.refreshComplete();
        }
        if(list==null){//数据异常
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // With rows already shown, a null list only toasts and sets the footer to error. With
            // none, the error view shows the given code.
            int currentCount = adapter instanceof LoadMoreRecylerAdatper?((LoadMoreRecylerAdatper) recyclerView.getAdapter()).getExtraCount():0;
            if (getDataList().size() > currentCount){
                ToastUtils.showResToast(R.string.network_error);
                if (adapter instanceof LoadMoreRecylerAdatper){
                    LoadMoreRecylerAdatper loadMoreAdapter = (LoadMoreRecylerAdatper) adapter;
                    if (loadMoreAdapter.hasFooter()){
                        loadMoreAdapter.setLoadStuts(LoadMoreRecylerAdatper.LOAD_ERROR);
                    }
                }
            } else {
                showErrorView(errorCode);
            }
        }
        else if (list.size()==0) {
            showEmptyView();
        }else {
            showContentView();
            // Unlike the paged path, this path does not call onDataPrepared, and it never adds a
            // footer or advances pageNumber.
            if (dataList != null) {
                dataList.clear();
                resetAdapter();
                dataList.addAll(list);
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            adapter.notifyDataSetChanged();
            onDataRendered();
        }
    }

    @Override
    protected abstract A createAdapter();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (isPreloadEnabled() && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        }
    }

    @Override
    protected int getLayoutRes2(){
        // The pull-refresh layout is used only when refresh is enabled; otherwise the parent's
        // layout is kept.
        return isRefreshEnabled()?R.layout.base_recycler_list_pull_refresh:super.getLayoutRes2();
    }

    /**
     * 数据加载失败，此方法会提示相应的失败的界面
     *
     * @param errorCode
     */
    protected void onLoadError(int errorCode) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        showLoading = false;
        if (needsReload) {
            // A null list with totalPages -1 sends the error through onLoadSuccess's null-result
            // branches for the current page.
            onLoadSuccess(-1, null, false);
        }else{
            onLoadMoreResult(null, errorCode);
        }
        // Cleared here because onLoadSuccess returns early on a null first page without resetting
        // it.
        isLoading = false;

    }

}
