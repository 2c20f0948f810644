/*
 * Shows the user's available coupons in a paged list that ends in a loading footer. The first page
 * is requested on the first onResume, after initView has built the list. Later pages are requested
 * when scrolling stops with the last visible position equal to the adapter's count. The coupons
 * list is given to both PagingProcess and the adapter. After resultHandler handles each reply, the
 * callback redraws the list and updates the footer, which swaps its spinner for a no-more marker
 * once the list holds as many items as the server's total.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.coupon.CouponListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.DividerItemDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 可用红包列表Fragment
 */
public class CouponAvailableFragment extends BaseFragment {
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * 分页类
     */
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> pagingProcess;
    /**
     * Shared with PagingProcess and the adapter. Its size is compared with totalCount to decide
     * whether the end of the list has been reached.
     */
    private ArrayList<CouponInfo> coupons = new ArrayList<>();
    //分页进度条
    private ProgressBar progressBar;
    private CouponListAdapter adapter;
    /**
     * Total item count from the latest page counter. It stays 0 until a successful reply arrives.
     */
    private int totalCount = 0;


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisible;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Positions are zero-based, so equality means the position just past the adapter's
            // last item is on screen. For example, with 10 coupons the check passes once position
            // 10 is visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisible == adapter.getItemCount()) {
                // createParams returns a new empty map each time, so no extra filters are sent.
                pagingProcess.nextPageRequest(createParams());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisible = layoutManager.findLastVisibleItemPosition();

        }
    };

    private ResponseCallback<YjkBaseListResponse<CouponInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<CouponInfo>>(context) {

        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> yjkBaseListResponse, boolean isCache) {
            // A reply can arrive after the view is destroyed, and returning early keeps the
            // callback from touching views that no longer exist.
            if (CouponAvailableFragment.this.isViewDestroyed()) {
                return;
            }
            totalCount = yjkBaseListResponse.getPageCounter().getTotalItem();
            pagingProcess.resultHandler(totalCount, yjkBaseListResponse.getPageCounter().getPageNum(), yjkBaseListResponse.getResponse());
            // Passes false for the list's second flag. The history list passes true here.
            adapter.setCouponInfoList(coupons, false);
            recyclerView.getAdapter().notifyDataSetChanged();
            completeRequest();
            CouponAvailableFragment.this.showContent();
        }

        @Override
        public void onError(int errorCode) {
            if (CouponAvailableFragment.this.isViewDestroyed()) {
                return;
            }
            completeRequest();
            CouponAvailableFragment.this.showError(errorCode);
        }

        @Override
        public void onFailed(YjkBaseListResponse<CouponInfo> yjkBaseListResponse) {
            super.onFailed(yjkBaseListResponse);
            if (CouponAvailableFragment.this.isViewDestroyed()) {
                return;
            }
            // Shows the empty image only when the first page fails. A failure on a later page
            // leaves the rows already shown.
            if (pagingProcess.getCurrentPage() == 1) {
                CouponAvailableFragment.this.showEmptyView(null, R.mipmap.img_empty_coupon);
            }
            completeRequest();
        }

        /**
         * 关闭进度
         */
        private void completeRequest() {
            // The null checks let this run even before paging or the footer has been set up.
            if (pagingProcess != null) {
                pagingProcess.requestComplete();
            }

            if (recyclerView != null && recyclerView.getFootView() != null) {
                updateFooter();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_coupon_list;
    }


    @Override
    public void initView(View view) {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_coupon, null);
        progressBar = (ProgressBar) footView.findViewById(R.id.coupon_progress);
        // progressBar has to be taken from the footer before this call, because setProgressVisible
        // uses it directly.
        setProgressVisible(true);
        adapter = new CouponListAdapter(getActivity());
        adapter.setCouponInfoList(coupons, false);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (WrapRecyclerView) view.findViewById(R.id.list_my_coupon);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 32));

        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.addFootView(footView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the fragment, but initPaging only issues a request the
        // first time.
        initPaging();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化分页
     */
    private void initPaging() {
        if (pagingProcess == null) {
            // Needs recyclerView from initView, so this must run after the view is built. The
            // first page is then requested with an empty parameter map.
            pagingProcess = new PagingProcess<>(getActivity(), coupons, responseCallback, UserUrl.GETCOUPON, recyclerView);
            pagingProcess.refreshPageRequest(new HashMap<String, String>(), true);
        }
    }

    private Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * 控制进度显示与隐藏
     */
    private void setProgressVisible(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateFooter() {
        recyclerView.finishLoading();
        // Example: with totalCount 25 and 20 coupons loaded, the spinner stays visible. At 25 of
        // 25 it hides and showNoMore marks the end. An empty result (0 of 0) also takes the end
        // branch.
        if (totalCount == coupons.size()) {
            setProgressVisible(false);
            recyclerView.showNoMore();
        } else {
            setProgressVisible(true);
        }
    }
}
