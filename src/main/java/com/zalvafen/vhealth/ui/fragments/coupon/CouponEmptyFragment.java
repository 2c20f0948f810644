/*
 * Reuses the shared empty-state layout and swaps its label for a no-usable-coupons message once
 * the view is created.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

/**
 * Desc:优惠券空态
 */
public class CouponEmptyFragment extends BaseFragment{
    @Override
    protected int getLayoutId() {
        return R.layout.layout_state_empty_v2;
    }

    @Override
    public void initView(View view) {
        TextView tvLabel=(TextView)findView(R.id.state_empty_label);
        tvLabel.setText("您当前没有可用优惠券");
    }
}
