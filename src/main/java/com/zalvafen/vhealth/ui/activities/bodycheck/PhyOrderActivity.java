/*
 * Shows the user's body-check appointment orders as a paged list driven by PagingProcess, which is
 * built lazily on the first onResume from the shared item list, callback, endpoint and
 * RecyclerView. Every onResume reloads the first page without forcing, pull-to-refresh forces it,
 * and scrolling to the last item asks for the next page. After each successful page the merged
 * list goes to the adapter, and if CheckBusiness.isNeedSign returns an order a dialog offers to
 * accept its group appointment. When started with a resvorderId extra it also opens that order's
 * detail screen at once.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.PhyOrderAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 体检预约记录
 */
public class PhyOrderActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AutoRefreshLayout mSwipeRefreshWidget;
    private WrapRecyclerView mRecyclerView;

    private CheckBusiness mCheckBusiness;
    private LinearLayoutManager manager;
    private PhyOrderAdapter mAdapter;

    /**
     * The same instance is given to PagingProcess at construction and to the adapter after every
     * response, so this reference must not be replaced.
     */
    private ArrayList<ResvOrder> mItemList = new ArrayList<>();
    private PagingProcess<YjkBaseListResponse<ResvOrder>, ResvOrder> pagingProcess;
    /**
     * Read once when PagingProcess is created, so it must be set (in initView) before the first
     * itemRequest.
     */
    private String mUrl;

    @Override
    public String setTitle() {
        return "体检预约记录";
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.recyclerview_with_onrefresh;
    }

    @Override
    public void initBody() {
        mCheckBusiness = CheckBusiness.getInstance();
        // initView sets mRecyclerView and mUrl, which initData and the later onResume request
        // depend on.
        initView();
        initData();
        if (getIntent() != null) {
            String resvorderId = getIntent().getStringExtra("resvorderId");
            // A non-empty resvorderId opens that order's detail right away, leaving this list
            // underneath.
            if (!TextUtils.isEmpty(resvorderId)) {
                startActivity(new Intent(mContext, PhyOrderDetailActivity.class)
                        .putExtra("resvorderId", resvorderId));
            }
        }

        AppManager.getInstance().addCheckActivity(this);
    }

    private void initData() {
        mAdapter = new PhyOrderAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps the list current after returning from detail or other
        // screens.
        super.onResume();
        itemRequest(false);
    }

    private void itemRequest(boolean isForceRefresh) {
        // Created only once, because onResume runs repeatedly; cache loading is switched off at
        // that moment.
        if (pagingProcess == null) {
            pagingProcess = new PagingProcess(PhyOrderActivity.this, mItemList, callback,
                    mUrl, mRecyclerView);
            pagingProcess.setLoadCache(false);
        }
        // Always reloads from the first page with no extra parameters; isForceRefresh is true only
        // for pull-to-refresh.
        pagingProcess.refreshPageRequest(new HashMap<String, String>(), isForceRefresh);
    }

    private CacheableCallback<YjkBaseListResponse<ResvOrder>> callback = new CacheableCallback<YjkBaseListResponse<ResvOrder>>() {

        @Override
        public void onSuccess(YjkBaseListResponse<ResvOrder> response, boolean isCache) {
            int totalItems = 0;
            int curPage = 0;
            // Without a page counter the whole response counts as one page: seven orders give
            // totalItems 7 and curPage 1.
            if (response.getPageCounter() != null) {
                totalItems = response.getPageCounter().getTotalItem();
                curPage = response.getPageCounter().getPageNum();
            } else {
                totalItems = response.getResponse().size();
                curPage = 1;
            }
            // Paging state is updated before the adapter is fed mItemList; the cast requires the
            // response list to be an ArrayList.
            pagingProcess.resultHandler(totalItems, curPage, (ArrayList<ResvOrder>) response.getResponse());

            mAdapter.setPhyOrderList(mItemList);
            mRecyclerView.getAdapter().notifyDataSetChanged();

            refreshWidgetState();
            // isNeedSign checks every loaded order, so the dialog can appear again on later loads
            // while it still returns one.
            ResvOrder phyorder = mCheckBusiness.isNeedSign(mItemList);
            if (phyorder != null) {
                showConfirmDialog(phyorder);
            } else {
                LogUtils.e("no sign group check!!!");
            }
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.e("Order list fail errorCode :" + errorCode);
            refreshWidgetState();
        }

        @Override
        public void onEmpty(YjkBaseListResponse<ResvOrder> response) {
            LogUtils.e("Order list fail onEmpty ");
            refreshWidgetState();
            // On an empty result the server message is shown as a toast.
            ToastUtils.showShortToast(response.getMsg());
        }

        // Shared by all outcomes: tells PagingProcess the request finished, stops the spinner, and
        // hides the loading footer added in initView.
        private void refreshWidgetState() {
            if (pagingProcess != null)
                pagingProcess.requestComplete();
            if (mSwipeRefreshWidget.isRefreshing()) {
                mSwipeRefreshWidget.setRefreshing(false);
            }
            if (mRecyclerView != null && mRecyclerView.getFootView() != null) {
                mRecyclerView.hideFooterView();
            }
        }
    };

    private void showConfirmDialog(final ResvOrder phyorder) {
        String groupsCheckMsg = null;
        if (phyorder != null) {
            groupsCheckMsg = phyorder.getGroupsCheckMsg();
        }
        // No message means nothing to ask, so no dialog is shown.
        if (TextUtils.isEmpty(groupsCheckMsg)) {
            LogUtils.e("groupsCheckMsg==null not show dialog");
            return;
        }

        final String textAgree = YjkApplication.getMString(R.string.receive);
        final String textNotAgree = YjkApplication.getMString(R.string.not_agree);
        // Showing a dialog on an activity that is finishing would fail, so the prompt is dropped.
        if (mContext.isFinishing()) {
            //activity正在关闭
            return;
        }
        UIFactory.createAlertDialog(groupsCheckMsg,
                textNotAgree, textAgree, mContext,
                new UIFactory.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        // Accepting sends the group appointment for this order; cancelling does
                        // nothing.
                        mCheckBusiness.asyncReceiveGroupAppoint(PhyOrderActivity.this,
                                phyorder);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .dimissTitle()
                .dimissLeftBtn()
                .show();
    }


    private void initView() {
        // Endpoint that PagingProcess requests for every page.
        mUrl = "https://server.example:8035/YkPhy/api/resvorder/resvorderList.do";

        // Unlike the home screen, this screen keeps the shared layout's title visible.
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        mSwipeRefreshWidget = (AutoRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.conditiontext));

        mRecyclerView = (WrapRecyclerView) findViewById(R.id.health_info_Rv);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(manager);
        // No item animator, so the redraw after each page is not animated.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // Footer shown while loading; refreshWidgetState hides it when a request ends.
        mRecyclerView.addFootView(this);
    }

    /**
     * onScrolled records the last visible position; when scrolling stops on the adapter's last
     * item, e.g. position 9 of 10 items, the next page is requested.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter
                    .getItemCount()) {
                //加载更多
                pagingProcess.nextPageRequest(new HashMap<String, String>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh forces the first-page reload.
        itemRequest(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
