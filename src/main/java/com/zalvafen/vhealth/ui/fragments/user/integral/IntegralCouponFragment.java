/*
 * Lists the coupons that integral points can be exchanged for, in a pull-to-refresh list with a
 * fixed bottom layout. loadData calls loadCoupons, which asks IntegralManager for the coupon list.
 * On a response, the list in items is replaced with the returned entries and pushed into the
 * adapter, and then the content view is shown. A failed request shows the failure view. Tapping
 * the llConverRule view opens IntegralRuleActivity. The response handler casts the adapter to
 * IntegralCouponAdapter, so the adapter factory must return that type.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.integral.IntegralToCoupon;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.integral.IntegralCouponAdapter;
import com.zalvafen.vhealth.ui.activities.user.integral.IntegralRuleActivity;
import com.zalvafen.vhealth.ui.fragments.BaseListFragment;

/**
 * @desc：电信积分转优惠券
 */

public class IntegralCouponFragment extends BaseListFragment {
    private IntegralManager integralManager;

    public static IntegralCouponFragment newInstance() {
        return new IntegralCouponFragment();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Set in initData so that loadCoupons has a manager when loadData runs.
        integralManager = IntegralManager.getInstance();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadCoupons();
    }

    private void loadCoupons() {
        integralManager.loadCouponList(activity, new ResponseCallback<YjkBaseListResponse<IntegralToCoupon>>(activity) {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                showFailureView(statusCode);
            }

            @Override
            public void onSuccess(YjkBaseListResponse<IntegralToCoupon> yjkBaseResponse) {
                super.onSuccess(yjkBaseResponse);
                showErrorView();
            }

            @Override
            public void onResponse(YjkBaseListResponse<IntegralToCoupon> response, boolean isFromCache) {
                super.onResponse(response, isFromCache);
                // Clearing before addAll makes a refresh replace the shown coupons. Without it,
                // each pull-to-refresh would append a second copy of the list.
                items.clear();
                items.addAll(response.getResponse());
                ((IntegralCouponAdapter) adapter).setItems(items);
                ((IntegralCouponAdapter) adapter).refresh();
                // The content view is switched in only after the adapter has the new items and has
                // been refreshed.
                showContentView();
            }
        });

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setListBackgroundColorRes(R.color.yjk_e9e9e9);
        setBackgroundColorRes(android.R.color.transparent);
        // Registering the rule link as clickable is what routes its taps to onClick below.
        findClickableView(R.id.llConverRule);
    }

    @Override
    protected int getBottomLayoutId() {
        return R.layout.item_user_integral_coupon_fix_bottom;
    }

    /**
     * Separate factory so a subclass can supply its own coupon adapter. createAdapter
     * delegates here.
     */
    protected IntegralCouponAdapter createCouponAdapter() {
        return new IntegralCouponAdapter();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createCouponAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            switch (v.getId()) {
                case R.id.llConverRule:
                    IntegralRuleActivity.start(activity);
                    break;
            }
        }
    }
}
