/*
 * Pays a registered order from the wallet using the pay password. initViews loads the order, the
 * coupon number and the discounted amount from the fragment arguments through fillOrderInfo. If
 * that throws a NullPointerException, the screen shows an error and closes. On confirm,
 * submitPayment builds the unified pay request; with a coupon it sends couponNo and payActual as
 * the amount, otherwise the order fee. Success sets RESULT_OK, posts a "06" payment event and
 * finishes, while shouldCheckNetwork stores a cancelled result beforehand that success then
 * replaces.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.ui.activities.wallet.WalletFindPasswordActivity;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包支付页面
 */
public class WalletPayCheckFragment extends BaseFragment {
    private EditText passwordEdit;

    /**
     * Set once in fillOrderInfo from the "order" argument and read by submitPayment for the order
     * id, type and fee.
     */
    private RegisterOrder order;
    /**
     * A non-empty coupon number switches both the shown amount and the sent amount over to
     * payActual.
     */
    private String couponNo;
    private String payActual;

    /**
     * Creates the fragment without arguments; the caller must supply a Bundle with "order", and
     * optionally "couponNo" and "payActual", or fillOrderInfo fails and the screen closes.
     */
    public static WalletPayCheckFragment newInstance() {
        return new WalletPayCheckFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.order_and_pay);

        // Catches a NullPointerException from missing arguments, a missing order or a missing
        // wallet, shows an order-info error and closes the screen.
        try {
            fillOrderInfo();
        } catch (NullPointerException e) {
            ToastUtils.showResource(R.string.bc_order_info_error);
            finishActivity();
            // Returning here skips binding the password field and buttons, because the screen is
            // already closing.
            return;
        }

        passwordEdit = (EditText) findView(R.id.et_pass);

        findClickableView(R.id.btn_confirm);
        findClickableView(R.id.tv_find_password);
        ScreenUtil.adjustWindow(activity);
    }

    private void fillOrderInfo() throws NullPointerException {
        TextView moneyText = (TextView) findView(R.id.tv_money);
        TextView accountText = (TextView) findView(R.id.tv_account);

        Bundle data = getArguments();

        order = (RegisterOrder) data.getSerializable("order");
        couponNo = data.getString("couponNo");
        payActual = data.getString("payActual");

        // With an empty or null couponNo the order fee is shown; otherwise payActual is shown, and
        // submitPayment applies the same rule to the amount it sends.
        String fee = TextUtils.isEmpty(couponNo) ? order.getFee() : payActual;
        moneyText.setText(String.format(getString(R.string.user_convert_money), fee));

        accountText.setText(DesensitizationUtils.maskPhoneNumber(AppState.getWallet().getPhoneNumber()));
        // Gives the masked account text the initial focus instead of the password field.
        accountText.setFocusable(true);
        accountText.setFocusableInTouchMode(true);
        accountText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                // A NullPointerException during submission, such as a missing wallet, shows a
                // message instead of crashing the screen.
                try {
                    submitPayment();
                } catch (NullPointerException e) {
                    ToastUtils.showResource(R.string.order_tips_null);
                }
                break;

            case R.id.tv_find_password:
                WalletFindPasswordActivity.startActivity(activity);
                break;
        }
    }

    private void submitPayment() throws NullPointerException {
        String password = passwordEdit.getText().toString();

        if (!Validators.isValidPayPassword(password)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("account", AppState.getWallet().getId());
        params.put("payType", "100");
        params.put("orderId", order.getOrderId());
        params.put("orderType", order.getOrderType());
        // Only the signed form of the password goes into the request.
        params.put("password", HttpUtils.getSign(password));
        params.put("urlType", "2");

        // The coupon branch sends couponNo and the discounted amount together; without a coupon,
        // only the order fee is sent as the amount.
        if (!TextUtils.isEmpty(couponNo)) {
            params.put("couponNo", couponNo);
            params.put("amount", String.valueOf(payActual));
        } else {
            params.put("amount", order.getFee());
        }

        // Uses 30-second connect, read and write timeouts and turns retries off, so the builder
        // does not resend a payment request that timed out.
        new RequestExecutor.RequestBuilder()
                .setTag(activity)
                .setCacheAlias("toPayMoney")
                .setParams(params)
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .setWriteTimeout(30000L)
                .setConnectTimeout(30000L)
                .setReadTimeout(30000L)
                .setRetry(false)
                .setUrl(RegisterURL.CMD_PAY_ORDER_UNIFIED)
                .build()
                .execute(new CacheableCallback<BaseResponse>(activity, true) {
                    @Override
                    public void onSuccess(BaseResponse dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        // Marks the hosting activity's result as paid, replacing the cancelled
                        // result set in setCancelResult.
                        activity.setResult(Activity.RESULT_OK, new Intent());
                        PayBusiness.getInstance().postMessageEvent("06");
                        finishActivity();
                    }

                    @Override
                    public void onEmpty(BaseResponse dataResult) {
                        super.onEmpty(dataResult);
                        ToastUtils.showShort(dataResult.getMsg());
                    }

                    @Override
                    public void onFailed(int error) {
                        super.onFailed(error);
                        ErrorMessages.getErrorMessage(activity, error);
                    }
                });
    }

    @Override
    public boolean shouldCheckNetwork() {
        // Each call first records a cancelled result, so the caller sees a cancel unless a later
        // successful payment overwrites it.
        setCancelResult();
        return super.shouldCheckNetwork();
    }

    /**
     * Builds the cancel result with payType "06", the same code that success posts as a payment
     * event.
     */
    private void setCancelResult(){
        Intent result = new Intent();
        result.putExtra("payType",  "06");
        activity.setResult(Activity.RESULT_CANCELED, result);
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_pay_check;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

}
