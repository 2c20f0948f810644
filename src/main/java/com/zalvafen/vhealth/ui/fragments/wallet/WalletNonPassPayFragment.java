/*
 * Lets the user switch wallet password-free payment on or off and set its limit in whole yuan.
 * onLoadData reads the cached wallet from AppState, turns its stored limit into yuan and sets the
 * switch, the amount and the visible views from it. On confirm, saveLimit checks the amount (or
 * sends 0 when the switch is off) and the pay password, converts yuan to fen and posts the update.
 * A successful update chains into refreshLimit, which reloads the wallet into AppState and only
 * then closes the screen. LimitWatcher caps typed amounts at 200 and rebuilds the hint line on
 * each change.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;

public class WalletNonPassPayFragment extends BaseFragment {
    /**
     * Its on/off state decides whether saveLimit sends the typed amount or a fixed "0", and the
     * listener below also drives the fee and hint views.
     */
    private ShSwitchView switchView;
    private EditText moneyEdit;
    private EditText passwordEdit;
    private TextView hintText;
    /**
     * Holds the amount input; it is hidden whenever password-free payment is off.
     */
    private LinearLayout feeLayout;

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_non_pass_pay);
        ScreenUtil.adjustWindow(activity);

        switchView = (ShSwitchView) findView(R.id.ssv_show);
        moneyEdit = (EditText) findView(R.id.et_money);
        passwordEdit = (EditText) findView(R.id.et_pay_pass);
        hintText = (TextView) findView(R.id.tv_hint);
        feeLayout = (LinearLayout) findView(R.id.ll_set_fee);

        findClickableView(R.id.btn_confirm);

        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                // The fee row and hint are shown only while the switch is on; onLoadData also sets
                // both views directly alongside setOn.
                feeLayout.setVisibility(on ? View.VISIBLE : View.GONE);
                hintText.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });

        // Every text change, whether typed or set by code, passes through LimitWatcher, which caps
        // the value and rewrites the hint.
        moneyEdit.addTextChangedListener(new LimitWatcher());
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // A null wallet means there is no wallet data to edit, so the screen shows an error and
        // closes rather than showing defaults.
        Wallet wallet = AppState.getWallet();

        if (wallet != null) {
            // The stored limit is in fen and integer division drops the remainder, e.g. 5000
            // becomes 50, 150 becomes 1, and 99 becomes 0, which is then treated as switched off.
            int money = wallet.getNoPasswordLimit() / 100;

            // A zero limit means the feature is off; 50 is pre-filled so that turning the switch
            // on starts from a usable amount.
            if (money == 0) {
                feeLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                switchView.setOn(false);
                moneyEdit.setText(String.valueOf(50));
            } else {
                feeLayout.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                switchView.setOn(true);
                moneyEdit.setText(String.valueOf(money));
            }
        } else {
            ToastUtils.showResource(R.string.user_data_error);
            finishActivity();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_confirm) {
            saveLimit();
        }
    }

    private void saveLimit() {
        String value = moneyEdit.getText().toString();
        String limit;

        // When the switch is off, the typed amount is ignored and not validated, and the limit
        // sent is "0".
        if (switchView.isOn()) {
            if (Validators.isValidLimit(value)) {
                limit = value;
            } else {
                return;
            }
        } else {
            limit = "0";
        }

        String password = passwordEdit.getText().toString();

        // The pay password is required in both cases, including when the feature is being turned
        // off.
        if (!Validators.isValidPayPassword(password)) {
            return;
        }

        // The product string is parsed as a float and truncated to int, e.g. "50" times "100"
        // gives 5000 fen, and "0" gives 0.
        int backLimit = (int) Float.parseFloat(DecimalUtils.multiply(limit, "100")); //后台为分，这里元转化为分
        // Reads the wallet phone number from AppState again, so it relies on the wallet that
        // onLoadData found still being there; the password is sent only through HttpUtils.getSign,
        // and caching is off in both directions.
        new RequestExecutor.RequestBuilder()
                .addParam("walletTel", AppState.getWallet().getPhoneNumber())
                .addParam("payPassword", HttpUtils.getSign(password))
                .addParam("limitAmount", backLimit)
                .setTag(activity)
                .setTag(RequestExecutor.buildTag("WalletNonPassPayFragment", "toUpdateNonPassPayLimit"))
                .setCacheAlias("toUpdateNonPassPayLimit")
                .setUrl(UserUrl.URL_WALLET_UPDATE_NO_PWD)
                .setUseCache(false)
                .setPutCache(false)
                .build()
                .execute(new CacheableCallback<BaseResponse>(activity, true) {
                    @Override
                    public void onSuccess(BaseResponse dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        ToastUtils.showShort(dataResult.getMsg());
                        // The new limit is not written locally; the wallet is fetched again so
                        // AppState holds the server's copy before the screen closes.
                        refreshLimit();
                    }

                    @Override
                    public void onEmpty(BaseResponse dataResult) {
                        super.onEmpty(dataResult);
                        // An empty result shows the server's message and leaves the screen open so
                        // the user can retry.
                        ToastUtils.showShort(dataResult.getMsg());
                    }

                    @Override
                    public void onFailed(int error) {
                        super.onFailed(error);
                        ToastUtils.showResource(R.string.net_error);
                    }
                });
    }

    /**
     * Reloads wallet info after a successful limit update; it is called only from saveLimit's
     * success path.
     */
    private void refreshLimit() {
        new RequestExecutor.RequestBuilder()
                .setTag(activity)
                .setCacheAlias("refreshLimit")
                .setUrl(UserUrl.URL_WALLET_QUERY_INFO)
                .setUseCache(false)
                .setPutCache(false)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Wallet>>(activity) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Wallet> dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        // Replaces the cached wallet, so the next time this screen loads it shows
                        // the updated limit, then closes.
                        AppState.setWallet(dataResult.getResponse());
                        finishActivity();
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<Wallet> dataResult) {
                        super.onEmpty(dataResult);
                        ToastUtils.showShort(dataResult.getMsg());
                    }

                    @Override
                    public void onFailed(int error) {
                        super.onFailed(error);
                        ToastUtils.showResource(R.string.net_error);
                    }
                });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_non_pass_pay;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    /**
     * Caps the amount at 200 yuan and keeps the hint text in step with the current amount.
     */
    private class LimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            String limit;

            if (!TextUtils.isEmpty(content)) {
                // Values above 200 are rewritten, e.g. "250" becomes "200" with the cursor at 3,
                // the length of "200". The setText call fires this method again with "200", which
                // passes the check without another change.
                if (Integer.parseInt(content) > 200) {
                    content = String.valueOf(200);
                    moneyEdit.setText(content);
                    moneyEdit.setSelection(3);
                }

                limit = content;
            } else {
                // An empty field shows 0 in the hint instead of parsing an empty string.
                limit = "0";
            }

            // Puts the whole-yuan amount between the two resource strings, e.g. content "80" puts
            // 80 between them.
            String hint = getString(R.string.user_use_phone_pay) + Integer.parseInt(limit) + getString(R
                    .string.user_without_pass);
            hintText.setText(hint);
        }
    }
}
