/*
 * Shows the wallet balance and its entry points. What is shown and what is enabled depend on the
 * wallet status. onLoadData first shows the wallet cached in AppState, unless the arguments mark
 * the screen as opened right after wallet registration. onResume always fetches the wallet from
 * the server, stores it in AppState and shows it again. showWallet sets the balance text from the
 * status and uses setActionsEnabled to switch the charge button and the setting/cancel entries.
 * The cancel entry picks a flow from the balance: a positive value goes to the bank info screen,
 * otherwise straight to confirmation.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.wallet.WalletCancelActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletCancelConfirmActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRechargeActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletRecordActivity;
import com.zalvafen.vhealth.ui.activities.wallet.WalletSettingActivity;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.ActivityStackManager;
import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.storage.AppState;

public class WalletHomeFragment extends BaseFragment {

    private TextView balanceView;
    private Button chargeButton;
    private View settingItem;
    private View cancelItem;
    private View divider;

    public static WalletHomeFragment newInstance() {
        return new WalletHomeFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_yjk_wallet);

        ActivityStackManager.getInstance().addActivity(activity);

        balanceView = (TextView) findView(R.id.tv_balance);
        divider = (View) findView(R.id.v_line);
        chargeButton = (Button) findClickableView(R.id.btn_charge);
        settingItem = (View) findClickableView(R.id.ts_setting);
        cancelItem = (View) findClickableView(R.id.ts_cancel);
        findClickableView(R.id.ts_pay_detail);
        findClickableView(R.id.ts_record);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshWalletInfo();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or a missing flag count as false, so the cached wallet is shown.
            boolean isAfterReg = args.getBoolean("isAfterReg", false);

            // 如果是在注册完钱包后需要跳转过来，不做显示
            // 等待 onResume 中的刷新信息
            if (isAfterReg) {
                return;
            }
        }

        // A null wallet is ignored inside showWallet, and the view waits for the refresh in
        // onResume.
        showWallet(AppState.getWallet());
    }

    /**
     * 显示钱包信息
     */
    public void showWallet(Wallet wallet) {
        if (wallet == null) {
            return;
        }

        // The balance is a string that is divided by "100" to scale 2 through DecimalUtils before
        // display.
        String balanceCent = wallet.getBalance();
        // An empty balance leaves the text and buttons exactly as they were.
        if (!TextUtils.isEmpty(balanceCent)) {
            String balance = "￥" + DecimalUtils.divideSafe(balanceCent, "100", 2);
            // The status comes from AppState, not the parameter. refreshWalletInfo stores the new
            // wallet there before calling this method so the two agree.
            String walletStatus = AppState.getWallet().getStatus();

            //钱包状态,正常(Normal),销毁申请(DestroyRequest),已销毁(Destroyed)
            if ("Normal".equals(walletStatus)) {
                // 正常（可以充值）
                setActionsEnabled(true);

                balanceView.setText(balance);
            } else if ("DestroyRequest".equals(walletStatus)) {
                // 销毁申请
                setActionsEnabled(false);

                String valueWithExtra = balance
                        + getString(R.string.user_wallet_refunding);
                balanceView.setText(valueWithExtra);

            } else if ("Destroyed".equals(walletStatus)) {
                //已销毁
                setActionsEnabled(false);

                String stopped = getString(R.string.user_wallet_stopped);
                balanceView.setText(stopped);
            } else {
                // Any other status, null included, shows the amount with an exception note and
                // disables the actions.
                setActionsEnabled(false);

                String valueWithExtra = balance
                        + getString(R.string.user_wallet_exception);

                balanceView.setText(valueWithExtra);
            }
        }
    }

    /**
     * 设置充值按钮是否可用及操作入口是否显示
     */
    private void setActionsEnabled(boolean enable) {
        // The same flag also hides the setting entry, the cancel entry and the divider, so a
        // non-Normal wallet shows none of them.
        chargeButton.setEnabled(enable);

        settingItem.setVisibility(enable ? View.VISIBLE : View.GONE);
        cancelItem.setVisibility(enable ? View.VISIBLE : View.GONE);
        divider.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ts_pay_detail:
                UedTracker.trackEvent("gr_walletpage_transaction");
                WalletRecordActivity.openPayDetail(activity);
                break;
            case R.id.ts_setting:
                WalletSettingActivity.startActivity(activity);
                break;
            case R.id.ts_record:
                UedTracker.trackEvent("gr_walletpage_topuprecord");
                WalletRecordActivity.openChargeRecord(activity);
                break;
            case R.id.ts_cancel:
                int balance = 0;

                // The raw balance must parse as an int. A missing wallet, non-numeric text or a
                // value beyond int range is caught here, shows a data error and stops.
                try {
                    balance = Integer.parseInt(AppState.getWallet().getBalance());
                } catch (Exception e) {
                    ToastUtils.showResource(R.string.user_data_error);
                    e.printStackTrace();
                    return;
                }

                // For example, a balance of "0" goes straight to confirmation, while "1" first
                // asks for bank details for the refund.
                if (balance > 0) {
                    WalletCancelActivity.startActivity(activity);
                } else {
                    WalletCancelConfirmActivity.startActivity(activity);
                }
                break;
            case R.id.btn_charge:
                UedTracker.trackEvent("gr_walletpage_topup");
                WalletRechargeActivity.startActivity(activity);
                break;
        }
    }

    /**
     * 刷新钱包信息
     */
    private void refreshWalletInfo() {
        // The request is tagged with the activity and skips the cache for both reading and
        // writing, so each resume fetches fresh data.
        new RequestExecutor.RequestBuilder()
                .setTag(activity)
                .setCacheAlias("refreshWalletInfo")
                .setUrl(UserUrl.URL_WALLET_QUERY_INFO)
                .setPutCache(false)
                .setUseCache(false)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Wallet>>(activity) {
                    @Override
                    public void onEmpty(YjkBaseResponse<Wallet> response) {
                        // 钱包未激活
                        String code = response.getResultCode();
                        // Only result code "0004" is handled; it shows a message and closes the
                        // screen. Other empty responses change nothing, and unlike the other
                        // fragments these overrides do not call super.
                        if ("0004".equals(code)) {
                            ToastUtils.showResource(R.string.user_wallet_unactivate);
                            finishActivity();
                        }

                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<Wallet> response, boolean isCache) {
                        Wallet wallet = response.getResponse();
                        // The wallet is stored before showWallet because showWallet reads the
                        // status back from AppState.
                        AppState.setWallet(wallet);

                        showWallet(wallet);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        ToastUtils.showResource(R.string.net_error);
                    }
                });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_home;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
