/*
 * Shows a paged list of past appointment orders in a RecyclerView. A PagingProcess fetches pages
 * of orders, fills the shared mDatas list and drives the footer, while mPageCallBack pushes each
 * page into the adapter. Scrolling to the last item requests the next page, and a failed page
 * offers a retry dialog. For each loaded order whose full-flow status and extra status meet
 * certain values, a second async call counts its reports and updates that single row. An Otto
 * event updates a row's comment state after a review elsewhere.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.otto.AppointOrderEvent;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.http.AppointResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.appoint.HistoryReserveAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于存放历史预约数据list
 */
public class HistoryReserveActivity extends SuperActivity {
    private WrapRecyclerView mRecyclerView;
    private HistoryReserveAdapter mAdapter;
    private AppointBusiness mBusiness;
    private LinearLayoutManager mManager;
    /**
     * Owned by this activity but filled by PagingProcess, which receives the same list instance;
     * the adapter is pointed at it after each page.
     */
    private List<Order> mDatas = new ArrayList<>();

    private String mUrl = "https://service.example:8020/health//order/queryHistoryOrder.do";
    private PagingProcess<AppointResponse<Order>, Order> mPagingProgress;
    /**
     * Lets onResume skip the first resume, since initBody already started the initial load.
     */
    boolean isfirst = true;
    /**
     * 1-based once loading starts; it is the only request parameter and is also used to compute
     * absolute row positions in sortToCheck.
     */
    private int pageNum = 0;

    @Override
    public int setContentLayoutId() {
        return R.layout.urgentrecord_list;
    }

    @Override
    public void initBody() {
        // 初始化
        initConfig();
        initViews();
        loadDatas(false);
    }

    private void initConfig() {
        AppManager.getInstance().addActivity4(this);
        mBusiness = AppointBusiness.getInstance();
    }

    private void initViews() {
        // recycler
        mRecyclerView = (WrapRecyclerView) ViewUtils.findView(this, R.id.urgentrecodrlist);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The scroll listener drives paging; it needs mManager, which is set up on the following
        // lines.
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(mManager);
        // No item animator, so notifyItemChanged from the report check redraws a row without a
        // change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addFootView(this);
        if (mRecyclerView != null && mRecyclerView.getFootView() != null) {
            // The footer stays visible while the first page loads and is hidden in
            // refreshWidgetState when a request ends.
            mRecyclerView.showFooterView();
        }
        mAdapter = new HistoryReserveAdapter();
        mAdapter.setCurrentTab(1);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadDatas(boolean nextPage) {
        if (nextPage) {
            pageNum++;
            // Assumes a refresh already created mPagingProgress; initBody always calls
            // loadDatas(false) before any scroll can reach here.
            mPagingProgress.nextPageRequest(getPageParams());
        } else {
            // 如果分页工具没准备好，则需先装备
            if (mPagingProgress == null) {
                mPagingProgress = new PagingProcess<>(this,
                        mDatas, mPageCallBack, mUrl, mRecyclerView);
                mPagingProgress.setMode(1);
                // This list is always fetched fresh; no cached page is used.
                mPagingProgress.setLoadCache(false);
            }
            // A refresh restarts from page 1 whatever page was reached before.
            pageNum = 1;
            mPagingProgress.refreshPageRequest(getPageParams(), false);
        }
    }

    private HashMap<String, String> getPageParams() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("pageNum", String.valueOf(pageNum));
        return stringStringHashMap;
    }

    private CacheableCallback<AppointResponse<Order>> mPageCallBack = new CacheableCallback<AppointResponse<Order>>(this) {
        @Override
        public void onSuccess(AppointResponse<Order> result, boolean cache) {
            int sumSize = result.getSum();
            List<Order> response = result.getResponse();
            // 此步骤非常重要
            mPagingProgress.resultHandler(sumSize, pageNum, response);
            mAdapter.setDatas(mDatas);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshWidgetState();
            // Runs after the adapter has the new rows, so positions computed there point at rows
            // already present.
            sortToCheck(response);
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.e("Order list fail errorCode :" + errorCode);
            refreshWidgetState();
            // Only a failure offers a retry; an empty result just ends the request.
            toRepeat();
        }

        @Override
        public void onEmpty(AppointResponse<Order> result) {
            LogUtils.e("Order list fail onEmpty ");
            refreshWidgetState();
        }

        private void refreshWidgetState() {
            if (mPagingProgress != null) {
                // Releases the paging helper's in-progress state for every outcome, so the next
                // scroll can issue a new request.
                mPagingProgress.requestComplete();
            }
            if (mRecyclerView != null && mRecyclerView.getFootView() != null)
                mRecyclerView.hideFooterView();
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                loadDatas(true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Cached here because onScrollStateChanged has no direct way to ask which row is last
            // visible.
            lastVisibleItem = mManager.findLastVisibleItemPosition();
        }
    };

    protected void toRepeat() {
        // Skips the dialog when the activity is already closing, since a dialog cannot be shown on
        // a finishing window.
        if (!mContext.isFinishing()) {
            UIFactory.createAlertDialog("网络异常,是否重试?", this, new UIFactory.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    // Retry steps pageNum back, since loadDatas(true) advances it before requesting.
                    pageNum--;
                    loadDatas(true);
                }

                @Override
                public void onCancelClick() {
                }
            }).show();
        }
    }

    private void sortToCheck(List<Order> response) {
        for (int i = 0; i < response.size(); i++) {
            Order order = response.get(i);
            if (order.getFullFlowStatus() != null
                    && order.getFullFlowStatus().length() == 3) {
                String[] status = order.getFullFlowStatus().split("_");
                String isFullFlow = status[0];
                // 只有全流程订单才以下逻辑
                String orderState = status[1];
                if (!"0".equals(isFullFlow)) {
                    // 查看报告状态 2已查看
                    if ("2".equals(orderState)) {
                        // 如果订单状态为 4:已完成 则去检查全流程订单的报告是否已经查看
                        if ("4".equals(order.getFullFlowStatusExt())) {
                            // Converts the in-page index to an absolute row index. With a page
                            // size of 10 on page 3, the order at i = 4 maps to position 24.
                            checkFullStatu(order,
                                    (pageNum - 1)
                                            * mPagingProgress.getPageSize() + i);
                        }
                    }
                }
            }
        }
    }

    // 检查全流程报告
    private void checkFullStatu(Order order, final int position) {
        mBusiness.asyncCheckFullStatu(this, order,
                new CacheableCallback<YjkBaseListResponse<ReportResult>>(this) {

                    @Override
                    public void onSuccess(
                            YjkBaseListResponse<ReportResult> result,
                            boolean cache) {
                        List<ReportResult> reportResults = result.getResponse();
                        // Writes the report count into the row captured at request time and
                        // refreshes only that row.
                        mAdapter.getDatas().get(position)
                                .setFullreportCount("" + reportResults.size());
                        mRecyclerView.getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        LogUtils.e("Order list fail errorCode :" + errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<ReportResult> result) {
                        LogUtils.e("Order list fail onEmpty ");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isfirst) {
            // Later resumes reload only when the list is still empty, for example after the first
            // request failed; a non-empty list is kept as is.
            if (mDatas == null || mDatas.size() == 0) {
                reLoad();
            }

        }
        isfirst = false;
    }

    private void reLoad() {
        loadDatas(false);
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 处理评论成功后回调显示的操作
    @Subscribe
    public void refrehComentState(AppointOrderEvent event) {
        String orderNum = event.getOrderNum();
        String pageFrom = event.getPageFrom();
        if (TextUtils.isEmpty(orderNum) || TextUtils.isEmpty(pageFrom)) {
            return;
        }
        if (mAdapter == null || mRecyclerView == null) {
            return;
        }
        // Only events tagged for this history screen are handled; other pages' events are ignored.
        if ("PAGE_REFRESH_FOR_HISTORY_RESERVE".equals(pageFrom)) {
            int position = mBusiness.updateCommentState(mAdapter.getDatas(),
                    orderNum);
            // -1 from updateCommentState means no matching order row, so nothing is redrawn.
            if (-1 != position) {
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        }
    }
}
