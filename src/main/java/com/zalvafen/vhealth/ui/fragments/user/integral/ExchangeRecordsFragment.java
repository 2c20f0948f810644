/*
 * Shows the user's past exchange records as a recycler list under a title bar. Each load asks
 * IntegralManager for the records. A failed request shows the failure view for its status code. A
 * normal response hands the whole returned list to the base class as page 1.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.integral.IntegralRecord;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.integral.IntegralRecordAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;

public class ExchangeRecordsFragment extends BaseRecycleViewFragment<IntegralRecord> {
    private IntegralManager integralManager;

    public static ExchangeRecordsFragment newInstance() {
        return new ExchangeRecordsFragment();
    }

    @Override
    protected boolean isScrollAllowed() {
        return false;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The manager is set here, so loadRecords depends on initData having run before loadData.
        integralManager = IntegralManager.getInstance();
    }

    @Override
    public void loadData() {
        loadRecords();
    }

    private void loadRecords() {
        // The parameter map stays empty, so the request carries no paging or filter values.
        HashMap<String, String> params = new HashMap<>();
        integralManager.loadExchangeRecords(params, activity, new ResponseCallback<YjkBaseListResponse<IntegralRecord>>(activity) {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                showFailureView(statusCode);
            }

            @Override
            public void onSuccess(YjkBaseListResponse<IntegralRecord> yjkBaseResponse) {
                super.onSuccess(yjkBaseResponse);
                showErrorView();
                ToastUtils.show(yjkBaseResponse.getMsg());
            }

            @Override
            public void onResponse(YjkBaseListResponse<IntegralRecord> response, boolean isFromCache) {
                super.onResponse(response, isFromCache);
                // The page number is fixed at 1, so each load passes the full returned list as the
                // first page and never asks for a further page.
                onDataLoaded(response.getResponse(), 1);
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Uses the same string resource as the header button on the integral home screen.
        setHeaderTitle(R.string.user_convert_history);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        // Each IntegralRecord row is bound with the item_user_integral_records layout.
        return new IntegralRecordAdapter(getContext(), R.layout.item_user_integral_records);
    }
}
