/*
 * Hosts the integral home screen. It has a header showing the balance, a header button that opens
 * the exchange records, and two tabs for exchanging into coupons or health points. The balance
 * first shows IntegralManager's stored value in initView and is then refreshed over the network on
 * loadData. An exchange-success event whose source is "FROM_EXCHANGER" triggers another balance
 * refresh and a dialog. Depending on whether the event type is "coupon" or "point", the dialog
 * offers to open the coupon list or the health-point screen.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.integral.IntegralEvent;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;
import com.zalvafen.vhealth.ui.activities.healthpoint.HealthPointActivity;
import com.zalvafen.vhealth.ui.activities.user.integral.ExchangeRecordsActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.BaseViewPagerFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegralHomeFragment extends BaseViewPagerFragment {
    private IntegralManager integralManager;
    private TextView balanceView;

    public static IntegralHomeFragment newInstance() {
        return new IntegralHomeFragment();
    }

    @Override
    public List<TabPage> createTabs() {
        // The order here fixes the page indices: the coupon exchange is the first tab and the
        // health-point exchange is the second.
        return toList(
                new TabPage(IntegralCouponFragment.newInstance(), getString(R.string.user_convert_coupon)),
                new TabPage(IntegralHeaPointFragment.newInstance(), getString(R.string.user_convert_health_point)));
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.fragment_integral_home_head;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected boolean isScrollAllowed() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        integralManager = IntegralManager.getInstance();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setHeaderTitle(R.string.user_integral);
        setHeaderButtonText(R.string.user_convert_history);
        setBackgroundColorRes(R.color.white);
        balanceView = (TextView) findView(R.id.ivIntegralCount);
        // Shows the manager's stored balance at once. This depends on integralManager having been
        // set in initData, and refreshBalance overwrites the value when the network reply arrives.
        balanceView.setText(String.valueOf(integralManager.getBalance()));
    }


    @Override
    protected void loadData() {
        super.loadData();
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            switch (v.getId()) {
                // headbarTextBtn is the header button whose text was set to the exchange-history
                // label in initView.
                case R.id.headbarTextBtn:
                    ExchangeRecordsActivity.start(activity);
                    break;
            }
        }
    }

    public void refreshBalance() {
        // Skips the request while the balance view is unbound, since the callback writes straight
        // into it.
        if (balanceView != null) {
            integralManager.loadBalance(activity, new IntegralManager.IntegralBalanceCallback() {
                @Override
                public void onBalance(long balance) {
                    balanceView.setText(String.valueOf(balance));
                }

                @Override
                public void onError(Object msg) {
                    ToastUtils.show(msg.toString());
                }
            });
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeIntegralEvent(IntegralEvent event) {
        // Both conditions must hold. Plain balance changes and exchange events from other sources
        // do nothing here.
        if (event.isExchangeSuccess() && "FROM_EXCHANGER".equals(event.getFrom())) {
            refreshBalance();
            showExchangeResult(event);
        }
    }

    private void showExchangeResult(IntegralEvent event) {
        final String type = event.getType();
        if (isExchangeType(type)) {
            String tips = getString(R.string.user_integral_exchange_success);
            String cancel = getString(R.string.user_integral_keep_exchange);
            String ok = getString(R.string.user_integral_check_detail);

            // Skips the dialog while the activity is closing, since a dialog cannot be shown on a
            // finishing activity.
            if (!activity.isFinishing()) {
                ConfirmDialog2.create(tips, cancel, ok, activity, new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm routes by the captured event type. Cancel does nothing, which
                        // leaves the user on this screen to keep exchanging.
                        if ("coupon".equals(type)) {
                            openCoupons();
                        } else if ("point".equals(type)) {
                            ActivityNavigator.start(IntegralHomeFragment.this.activity, HealthPointActivity.class);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build().setConfirmColor(R.color.theme_color).show();
            }
        }
    }

    private boolean isExchangeType(String type) {
        // Only these two types get a dialog. Any other successful exchange only refreshes the
        // balance.
        return "coupon".equals(type) ||
                "point".equals(type);
    }

    private void openCoupons() {
        Bundle bundle = new Bundle();
        // CouponActivity receives the "coupon_count" extra with the value 1.
        bundle.putInt("coupon_count", 1);
        ActivityNavigator.startWithExtras(activity, CouponActivity.class, bundle);
    }
}
