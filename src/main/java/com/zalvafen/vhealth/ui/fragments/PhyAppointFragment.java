/*
 * Shows the package categories as one non-paged list inside the shared paging base:
 * pull-to-refresh and load-more are both switched off, and the title bar carries the category
 * title. loadData is the only entry point. It sends one cached request for the current page, and
 * the callback hands the list to the base's onLoadSuccess with a total of one page, so no
 * load-more footer is ever added. A server-side failure shows the empty view, and a network error
 * goes through the base's onLoadError.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.PhyAppointAdapter;

/**
 * 预约体检套餐分类列表界面
 * PhyAppointFragment.java
 */
public class PhyAppointFragment extends PullLoadMoreFragment {

    public static PhyAppointFragment newInstance() {
        PhyAppointFragment phyAppointmentFragment = new PhyAppointFragment();
        return phyAppointmentFragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected PhyAppointAdapter createPhyTypeAdapter() {
        // The adapter is built over the base's own data list, so the base's clear and addAll calls
        // on that list are what the adapter shows.
        PhyAppointAdapter mAdapter = new PhyAppointAdapter(getDataList());
        return mAdapter;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPhyTypeAdapter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitleText(YjkApplication.getResString(R.string.package_category));
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public void loadData() {
        loadPhyTypes();
    }

    /**
     * 加载体检的类型列表
     */
    private void loadPhyTypes() {
        // Set on every load, overriding the base default of 10, so each request asks for four
        // items per page.
        pageSize = 4;
        new HttpRequest.RequestBuilder().addParam("page", pageNumber.intValue()).addParam("pageSize", pageSize)
                .tag("PhyAppointFragment_PHY_TYPE_CHECK")
                .url(BodyCheckUrl.BC_PHY_TYPE)
                .showLoading(showLoading).useCache(true)
                .build().enqueue(phyTypeCallback);
    }

    private ResponseCallback<YjkBaseListResponse<PhyType>> phyTypeCallback = new ResponseCallback<YjkBaseListResponse<PhyType>>() {
        @Override
        public void onError(int errorCode) {
            onLoadError(errorCode);
        }

        @Override
        public void onFailure(YjkBaseListResponse<PhyType> result) {
            super.onFailure(result);
            showEmptyView();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<PhyType> result, boolean isCache) {
            // A total of 1 makes hasMore false on the first page (1 > 1 is false), so neither the
            // footer nor the load-more listener is set up.
            onLoadSuccess(1, result.getResponse(), isCache);
        }
    };


}
