/*
 * Shows the user's effective coupons in a paged list and returns the one the user picks to the
 * host activity. One PagingProcess, created on the first request, fills the shared couponList.
 * Every load ends in responseCallback, which hands the page to PagingProcess, redraws the adapter,
 * marks the request complete and stops the swipe spinner. A refresh runs on each onResume and each
 * pull-to-refresh, and the scroll listener asks for the next page when scrolling stops at the end.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.coupon.CouponInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.coupon.CouponAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.CouponUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 已生效的兑换券列表
 */
public class EffectiveCouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private AutoRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private CouponAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PagingProcess<YjkBaseListResponse<CouponInfo>, CouponInfo> pagingProcess;
    /**
     * Filled by PagingProcess and also given to the adapter, so setCoupons after each page passes
     * this same, now updated, list.
     */
    private ArrayList<CouponInfo> couponList = new ArrayList<>();


    /**
     * Records the last visible position while scrolling and compares it with the item count once
     * the list comes to rest. For example, with 20 items the next page is requested only if the
     * recorded position is 20.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // request the next page once scrolling stops at the end of the list
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastVisiblePosition == adapter.getItemCount()) {
                    // Next-page requests carry parameters built by CouponUtils from the stored
                    // preferences, while a refresh sends an empty map.
                    pagingProcess.nextPageRequest(CouponUtils.createCouponListParams(null, PrefsStore.getInstance()));
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };

    public static EffectiveCouponListFragment newInstance() {
        return new EffectiveCouponListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initView(View rootView) {
        setTitleText(getResources().getString(R.string.coupon));
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(R.id.refresh_my_coupon);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.tabon));
        refreshLayout.setOnRefreshListener(this);

        adapter = new CouponAdapter(getActivity());
        adapter.setCoupons(couponList);
        adapter.setSelectListener(new CouponAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(Intent intent) {
                finishWithResult(intent);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = (WrapRecyclerView) rootView.findViewById(R.id.list_my_coupon);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration decoration = new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 16);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        requestCoupons();
    }

    private void requestCoupons() {
        // The PagingProcess is made once and kept, so every later refresh and next-page call works
        // on the same couponList and paging state. It is built with recyclerView, so this relies
        // on initView having run first.
        if (null == pagingProcess) {
            pagingProcess = new PagingProcess<>(getActivity(), couponList, responseCallback, UserUrl.GETCOUPON, recyclerView);
        }
        // A refresh always restarts paging with an empty parameter map.
        pagingProcess.refreshPageRequest(new HashMap<>(), true);
    }

    private ResponseCallback<YjkBaseListResponse<CouponInfo>> responseCallback = new ResponseCallback<YjkBaseListResponse<CouponInfo>>(getActivity()) {
        @Override
        public void onSuccess(YjkBaseListResponse<CouponInfo> response, boolean isCache) {
            // The total item count and current page number come from the response's page counter
            // and are handed, with the page items, to PagingProcess, which updates couponList.
            int totalSize = response.getPageCounter().getTotalItem();
            int currentPage = response.getPageCounter().getPageNum();
            pagingProcess.resultHandler(totalSize, currentPage, response.getResponse());
            adapter.setCoupons(couponList);
            recyclerView.getAdapter().notifyDataSetChanged();
            onRequestFinished();
        }

        @Override
        public void onError(int code) {
            // Errors and failures end the request the same way a success does, so the paging state
            // is completed and the spinner stops even when nothing loads.
            onRequestFinished();
        }

        @Override
        public void onFailure(YjkBaseListResponse<CouponInfo> response) {
            super.onFailure(response);
            onRequestFinished();
        }

        // Completes the paging request only if a PagingProcess exists, and stops the spinner only
        // if it is showing.
        private void onRequestFinished() {
            if (null != pagingProcess) {
                pagingProcess.requestComplete();
            }

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment returns to the foreground, so the
        // list also loads when it is first shown.
        requestCoupons();
    }

    /**
     * Passes the selected coupon's Intent back as an OK result and closes the host activity. Both
     * calls go through getActivity(), so the fragment must still be attached.
     */
    private void finishWithResult(Intent data) {
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
