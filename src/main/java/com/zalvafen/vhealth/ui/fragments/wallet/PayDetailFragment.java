/*
 * Shows the wallet payment records as a paged list of twenty per page, with pull-to-refresh and
 * load-more on scroll. onLoadData requests page currentPage from the pay list URL. A success
 * appends the records, recomputes totalPages from the reported sum and moves currentPage on.
 * Pull-to-refresh returns to page 1 and clears the adapter before it requests again. When
 * scrolling stops on the last item, loadNextPage checks noMoreData, the page count and isLoading
 * before it asks for the next page. onAfter clears isLoading and hides the spinner and footer
 * whatever the outcome.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.wallet.PayDetailBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.wallet.adapter.PayDetailAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付记录
 */
public class PayDetailFragment extends BaseFragment {

    private WrapRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private PayDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while a load-more request is in flight. loadNextPage sets it and onAfter clears it, so
     * repeated stops on the last item do not start extra requests.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Once set, loadNextPage returns at once until a pull-to-refresh clears it.
     */
    private boolean noMoreData = false;    // 是否没有更多
    /**
     * 1-based page to request next; it grows only after a successful response.
     */
    private int currentPage = 1;           // 当前页（默认第一页）
    /**
     * Remains 0 until a response reports a positive sum, so a load-more before that shows the
     * no-more toast.
     */
    private int totalPages = 0;            // 总共页数（默认0页）

    public static PayDetailFragment newInstance() {
        return new PayDetailFragment();
    }

    @Override
    public void initViews(View rootView) {
        getHeadBarItem(R.string.user_pay_detail);
        refreshLayout = (AutoRefreshLayout) findView(R.id.arl_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page, records and noMoreData are all reset before the request, so the list is
                // rebuilt from the first page.
                currentPage = 1;
                adapter.clearRecords();
                recyclerView.getAdapter().notifyDataSetChanged();
                noMoreData = false;
                onLoadData();
            }
        });
        recyclerView = (WrapRecyclerView) findView(R.id.rv_content);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.initFootView(activity);
        adapter = new PayDetailAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        new RequestExecutor.RequestBuilder()
                .addParam("page", currentPage)
                .addParam("pageSize", 20)
                .setTag(activity)
                .setCacheAlias("loadData")
                .setUrl(UserUrl.URL_WALLET_PAY_LIST)
                .setUseCache(false)
                .setPutCache(false)
                .setSkipRefresh(true)
                .build()
                .executeWithKey(new CacheableCallback<YjkBaseResponseWithSum<List<PayDetailBean>>>(activity) {
                    @Override
                    public void onEmpty(YjkBaseResponseWithSum<List<PayDetailBean>> sumYjkBaseResponse) {
                        handleEmpty(sumYjkBaseResponse);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithSum<List<PayDetailBean>> sumYjkBaseResponse, boolean fromCache) {
                        handleSuccess(sumYjkBaseResponse, fromCache);
                    }

                    public void handleSuccess(YjkBaseResponseWithSum<List<PayDetailBean>> sumYjkBaseResponse, boolean fromCache) {
                        // The base callback sees the response first, then the paging state is
                        // updated.
                        super.onSuccess(sumYjkBaseResponse, fromCache);
                        int sum = sumYjkBaseResponse.getSum();
                        // Ceiling division: a sum of 61 gives 61 / 20 = 3 plus 1, so 4 pages, and
                        // a sum of 60 gives exactly 3. A sum of 0 or less keeps the previous
                        // totalPages.
                        if (sum > 0) {
                            if (sum % 20 == 0) {
                                totalPages = sum / 20;
                            } else {
                                totalPages = sum / 20 + 1;
                            }
                        }
                        List<PayDetailBean> response = sumYjkBaseResponse.getResponse();
                        // Records are appended, so the pages build up in the order they load.
                        adapter.addRecords(response);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        showContent();
                        // Advances only here, so after an empty or failed response the next
                        // request repeats the same page.
                        currentPage++;
                    }

                    public void handleEmpty(YjkBaseResponseWithSum<List<PayDetailBean>> sumYjkBaseResponse) {
                        super.onEmpty(sumYjkBaseResponse);
                        showEmpty();
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        showError(code);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Called after success, empty and failure alike, so the spinner and footer
                        // are always put away.
                        finishRequest();
                        isLoading.set(false);
                    }

                    private void finishRequest() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (recyclerView != null && recyclerView.getFootView() != null) {
                            recyclerView.hideFootView();
                        }
                    }
                });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        if (noMoreData) {        // not more data
            return;
        }
        // With totalPages 4, currentPage is 5 after pages 1 to 4 have loaded, so the toast shows
        // once and noMoreData short-circuits later calls.
        if (currentPage > totalPages) {  // no more data
            ToastUtils.showResource(R.string.user_no_more);
            noMoreData = true;
            return;
        }
        if (isLoading.get()) {
            return;
        }
        // The footer stays visible while the next page loads, and finishRequest hides it again.
        if (recyclerView != null && recyclerView.getFootView() != null) {
            recyclerView.showFootView();
        }
        isLoading.set(true);
        onLoadData();
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_recycler_with_state;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // lastVisibleItem is the position recorded in onScrolled; when that position + 1
                // equals the item count, the last item is on screen as scrolling stops.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    loadNextPage();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Refreshed on every scroll, so the idle check uses the latest position.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };
}
