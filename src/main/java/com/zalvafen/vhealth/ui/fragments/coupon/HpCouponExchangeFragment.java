/*
 * Lets the user trade health points for coupons: a header shows the current point balance, and the
 * list shows exchangeable coupons loaded from the server. Item clicks reach onClick, which reads
 * the CouponExchange stored under the itemDatas tag and then opens its notice, starts an exchange
 * or opens the points rules. An exchange is sent only after two local checks pass: at most one
 * exchange per user per calendar day, and enough points. On success it deducts the points, records
 * the day in preferences, refreshes the balance and the list, and offers to open the coupon page.
 */
package com.zalvafen.vhealth.ui.fragments.coupon;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.point.HealthPointManager;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.coupon.CouponExchange;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.coupon.CouponActivity;
import com.zalvafen.vhealth.ui.activities.coupon.CouponNoticeActivity;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.activities.user.integral.IntegralRuleActivity;
import com.zalvafen.vhealth.ui.adapters.coupon.ImageItem;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.BaseListFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @描述 健康分兑换卡券
 */
public class HpCouponExchangeFragment extends BaseListFragment {
    private TextView hpCountView;

    public static HpCouponExchangeFragment newInstance() {
        return new HpCouponExchangeFragment();
    }

    @Override
    public void initView(View rootView) {
        // The base class builds the adapter through onCreateAdapter; registering this fragment as
        // its click listener routes item clicks to onClick.
        super.initView(rootView);
        ((ImageItem) adapter).setOnItemClickListener(this);

        setBackgroundColorRes(R.color.yjk_e9e9e9);
        setDividerColorRes(android.R.color.transparent);

        setTitleRes(R.string.coupon_exchange);
        hpCountView = (TextView) findView(R.id.ivHpCount);

        updateHealthPoints();
    }

    private void updateHealthPoints() {
        // Shows the balance reported by HealthPointManager. It is called at setup and after each
        // successful exchange.
        hpCountView.setText(String.valueOf(HealthPointManager.getHealthPoints()));
    }

    @Override
    protected int getTopLayoutId() {
        return R.layout.fragment_coupon_exchange_head;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }

    /**
     * Kept separate and overridable so a subclass can supply another ImageItem.
     */
    protected ImageItem createAdapter() {
        return new ImageItem();
    }


    private void loadExchangeCoupons() {
        new HttpRequest.RequestBuilder().setOwner(this).setMethod("getExchangeCouponList")
                .setUrl(UserUrl.GETCOUPONEXCHANGE).build()
                .execute(new ResponseCallback<YjkBaseResponse<ArrayList<CouponExchange>>>() {

                    @Override
                    public void onError(int code) {
                        // Load errors swap in the error view, while a server failure shows the
                        // failed state and toasts the server's message.
                        showErrorView(code);
                        ErrorMessages.getErrorMessage(hostActivity, code);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<ArrayList<CouponExchange>> response, boolean isCache) {
                        ArrayList<CouponExchange> exchangeDatas = response.getResponse();
                        // The list is cleared and refilled rather than appended to, so each load,
                        // including the one after an exchange, replaces the whole set.
                        dataList.clear();
                        dataList.addAll(exchangeDatas);
                        ((ImageItem) adapter).setData(dataList);
                        adapter.notifyDataSetChanged();
                        showContentView();
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<ArrayList<CouponExchange>> response) {
                        showLoadFailed();
                        ToastUtils.show(response.getMsg());
                    }

                });
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Each data load triggered by the base list fragment fetches the full exchange list.
        loadExchangeCoupons();
    }


    @Override
    protected void onRefreshList() {
        super.onRefreshList();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (null != v) {
            // The tag can be null for views not bound to an item, such as the rule link. Only the
            // notice branch checks it.
            final CouponExchange exchangeData = (CouponExchange) v.getTag(R.id.itemDatas);
            switch (v.getId()) {
                case R.id.llConvertFlagLeft:
                    if (null != exchangeData) {
                        CouponNoticeActivity.start(v.getContext(), exchangeData);
                    }
                    break;
                case R.id.tvConvertFlagRight:
                    tryExchange(v, exchangeData);
                    break;
                case R.id.llConverRule:
                    IntegralRuleActivity.start(hostActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares the two times as yyyy-MM-dd strings in the device's default time zone. For example,
     * 09:00 and 23:59 on one day match, but 23:59 and 00:01 the next day do not.
     */
    public boolean isSameDay(long dateSaveTime, long currentTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String datesave = dateFormat.format(dateSaveTime);
        String targetDate = dateFormat.format(currentTime);
        return datesave.equals(targetDate);
    }

    private void tryExchange(View v, CouponExchange exchangeData) {
        // only one exchange per day is allowed
        long dateSaveTime = preferences.getLong(UserManager.getInstance().getUserId() + "_couponExchangeDATE", 0L);
        if (!isSameDay(dateSaveTime, System.currentTimeMillis())) {

            // Checks the balance left after paying. With 120 points and a cost of 100, the
            // remainder of 20 allows the exchange; with 80 points, the remainder of -20 shows the
            // shortage toast.
            final int healthPointCount = HealthPointManager.getHealthPoints() - exchangeData.defaultPoints;
            if (healthPointCount >= 0) {
                exchangeCoupon(exchangeData);
            } else {
                ToastUtils.show(getString(R.string.coupon_point_lack));
            }
        } else {
            ToastUtils.show(getString(R.string.coupon_exchange_once));
        }
    }

    private void exchangeCoupon(final CouponExchange exchangeData) {
        // The coupon code is the only parameter. The loading dialog shows the exchanging text and
        // cannot be cancelled while the request runs.
        new HttpRequest.RequestBuilder().addParam("couponCode", exchangeData.code)
                .setOwner(this).setMethod("exchangeCoupon").setUrl(UserUrl.EXCHANGECOUPON).build()
                .execute(new ResponseCallback<BaseResponse>(hostActivity, true) {

                    @Override
                    protected int getLoadingTextRes() {
                        return R.string.common_exchanging;
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean isCache) {
                        // Deducts the cost from the stored healthpoint value and floors the result
                        // at zero: 30 stored and a cost of 50 gives -20, which is saved as 0.
                        int point = preferences.getInt("healthpoint");
                        point -= exchangeData.defaultPoints;
                        if (point < 0) {
                            point = 0;
                        }
                        preferences.putInt("healthpoint", point);
                        // Saving the time here is what makes tryExchange refuse a second exchange
                        // on the same day.
                        preferences.putLong(UserManager.getInstance().getUserId() + "_couponExchangeDATE", System.currentTimeMillis());
                        updateHealthPoints();
                        // Reloads the list so the items reflect the server's data after the
                        // exchange, then opens the success dialog.
                        loadExchangeCoupons();
                        showExchangeSuccessDialog();
                    }

                    @Override
                    public void onError(int errorCode) {
                        ErrorMessages.getErrorMessage(hostActivity, errorCode);
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    protected boolean isLoadingCancelable() {
                        return false;
                    }
                });
    }

    private void showExchangeSuccessDialog() {
        String title = getString(R.string.user_integral_exchange_success);
        String cancelTip = getString(R.string.hp_cancel);
        String confirmTip = getString(R.string.hp_check_detail);
        // The dialog is attached to the host activity, so it is shown only while that activity is
        // not finishing.
        if (!hostActivity.isFinishing()) {

            ConfirmDialog2.create(title, cancelTip, confirmTip, hostActivity,
                    new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming opens the main screen first and then the coupon page with
                            // a coupon_count of 1; cancelling does nothing further.
                            MainActivity.start(hostActivity);

                            Bundle bundle = new Bundle();
                            bundle.putInt("coupon_count", 1);
                            ActivityNavigator.startActivity(hostActivity, CouponActivity.class, bundle);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().setConfirmColor(R.color.theme_color).show();
        }
    }
}
