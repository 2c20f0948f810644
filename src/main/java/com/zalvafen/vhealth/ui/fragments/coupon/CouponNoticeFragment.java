/*
 * Shows the description, usage guide, notes and validity period of one coupon exchange item, read
 * from a Parcelable argument under the key "bean". initData stores the item and initView formats
 * its fields into the four text views, so initView needs exchange to be set already.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.coupon.CouponExchange;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

public class CouponNoticeFragment extends BaseFragment {
    private CouponExchange exchange;

    private TextView descText;
    private TextView useText;
    private TextView periodText;
    private TextView noticeText;

    public static CouponNoticeFragment newInstance() {
        return new CouponNoticeFragment();
    }

    @Override
    public void initView(View rootView) {
        setTitle(R.string.user_integral_health_point_notify);
        descText = (TextView) findView(R.id.coupon_des_detail);
        useText = (TextView) findView(R.id.coupon_use_detail);
        noticeText = (TextView) findView(R.id.coupon_notice);
        periodText = (TextView) findView(R.id.coupon_period);

        // The text fields go through MethodUtil.formatText, and the period is inserted into the
        // coupon_period format string.
        descText.setText(MethodUtil.formatText(exchange.instruction));
        useText.setText(MethodUtil.formatText(exchange.guide));
        noticeText.setText(MethodUtil.formatText(exchange.notes));
        periodText.setText(String.format(getString(R.string.coupon_period), exchange.validDays));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_notice;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected void initData() {
        // newInstance sets no arguments, so the caller must attach a bundle holding a parcelable
        // under "bean" before this runs.
        exchange = getArguments().getParcelable("bean");
    }
}
