/*
 * Lets the user confirm closing the wallet using a code sent to the wallet's phone number and the
 * pay password. onLoadData reads the phone number from the wallet in AppState, shows it masked,
 * and closes the screen if there is no wallet. Tapping the get-code view asks the server to send a
 * code; the code in the server's response is kept in validCode, and a text watcher enables the
 * confirm button only once a code has arrived and the user has typed something. submitCancel
 * checks the typed code against validCode and checks the pay password. It then sends the phone
 * number, the signed password and any bank details from the fragment arguments, and opens the pay
 * result screen on success.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalvafen.vhealth.ui.activities.user.pay.PayResultActivityNew;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.ActivityStackManager;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.storage.AppState;

import java.util.HashMap;
import java.util.Map;

public class WalletCancelConfirmFragment extends BaseFragment {

    private TextView hintView;
    private EditText validCodeEdit;
    private EditText passwordEdit;
    private TextView getCodeView;
    private Button confirmButton;
    /**
     * Unmasked number from the wallet, set in loadPhoneNumber and sent in both requests; if there
     * is no wallet it stays null, but the screen is then finished.
     */
    private String phoneNumber;

    /**
     * Code from the last successful code request. It is null until then and is replaced by each
     * later request. Both the text watcher and submitCancel read it.
     */
    private String validCode;

    public static WalletCancelConfirmFragment newInstance() {
        return new WalletCancelConfirmFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_valid_phone_num);

        ActivityStackManager.getInstance().addActivity(activity);

        ScreenUtil.adjustWindow(activity);

        hintView = (TextView) findView(R.id.tv_hint);
        validCodeEdit = (EditText) findView(R.id.et_valid);
        passwordEdit = (EditText) findView(R.id.et_pass);
        getCodeView = (TextView) findClickableView(R.id.tv_get_code);
        confirmButton = (Button) findClickableView(R.id.btn_confirm);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        // Null means AppState holds no wallet or masking gave null; both lead to the same error
        // path.
        String maskedPhone = loadPhoneNumber();

        if (maskedPhone == null) {
            ToastUtils.showResource(R.string.user_data_error);
            finishActivity();
            // Return before the watcher is attached, because the activity is finishing.
            return;
        }

        String hs = getString(R.string.user_cancel_need_valid_msg) + maskedPhone;
        hintView.setText(hs);

        validCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed, so text typed before any code arrives leaves the
                // button disabled. A code that arrives later enables it only on the next edit of
                // the field.
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(validCode)) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 加载电话号并脱敏
     */
    private String loadPhoneNumber() {
        Wallet wallet = AppState.getWallet();

        if (wallet != null) {
            phoneNumber = wallet.getPhoneNumber();

            // The raw number is stored in phoneNumber for the requests; only the masked form is
            // returned for display.
            return DesensitizationUtils.maskPhoneNumber(phoneNumber);
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                submitCancel();
                break;
            case R.id.tv_get_code:
                requestValidCode();
                break;
        }
    }

    /**
     * 发送请求获取验证码
     */
    private void requestValidCode() {
        // Cache reads and writes are both turned off, so each tap sends a fresh request for the
        // unmasked phoneNumber.
        new RequestExecutor.RequestBuilder().setUrl(UserUrl.CMD_GETRANDOMCODE)
                .addParam("phoneNumber", phoneNumber)
                .setTag(RequestExecutor.buildTag("WalletCancelConfirmFragment", "toGetValidCode"))
                .setCacheAlias("toGetValidCode")
                .setUseCache(false)
                .setPutCache(false)
                .build().execute(new CacheableCallback<YjkBaseResponse<String>>(activity, true) {
            @Override
            public void onEmpty(YjkBaseResponse<String> response) {
                super.onEmpty(response);

                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<String> data, boolean isCache) {
                super.onSuccess(data, isCache);

                // The server's response body is kept as the expected code, which submitCancel
                // compares against the user's input.
                validCode = data.getResponse();

                ToastUtils.showResource(R.string.user_valid_code_sent);

                // Runs a countdown of 60 on the get-code view through CountDownHelper, only after
                // a successful send.
                new CountDownHelper().startCountDown(activity, getCodeView, 60);
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);

                ToastUtils.showResource(R.string.net_error);
            }
        });
    }

    /**
     * 提交注销请求
     */
    private void submitCancel() {
        String userValidCode = validCodeEdit.getText().toString();

        // The empty check comes first, so an empty field gets its own message instead of the
        // mismatch message.
        if (TextUtils.isEmpty(userValidCode)) {
            ToastUtils.showResource(R.string.user_valid_code_not_null);
            return;
        }

        // This covers both cases where no code has been requested yet and where the codes differ.
        // The comparison is exact String.equals, so for example "1234" against " 1234" fails.
        if (TextUtils.isEmpty(validCode) || !validCode.equals(userValidCode)) {
            ToastUtils.showResource(R.string.check_code_right);
            return;
        }

        String password = passwordEdit.getText().toString();

        // An invalid password ends the submit here with no toast from this method.
        if (!Validators.isValidPayPassword(password)) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("walletTel", phoneNumber);
        // The password is only sent after it passes through HttpUtils.getSign.
        params.put("payPassword", HttpUtils.getSign(password));

        // The arguments are optional. Each bank field is added only when it is non-empty, so with
        // no arguments the request carries just walletTel and payPassword.
        Bundle args = getArguments();
        if (args != null) {
            String bank = args.getString("bank");
            if (!TextUtils.isEmpty(bank)) {
                params.put("bank", bank);
            }

            String bankAccount = args.getString("bankAccount");
            if (!TextUtils.isEmpty(bankAccount)) {
                params.put("bankAccount", bankAccount);
            }

            String bankAccountName = args.getString("bankAccountName");
            if (!TextUtils.isEmpty(bankAccountName)) {
                params.put("bankAccountName", bankAccountName);
            }
        }

        new RequestExecutor.RequestBuilder()
                .setUrl(UserUrl.URL_WALLET_CANCLE)
                .setParams(params)
                .setTag(RequestExecutor.buildTag("WalletCancelConfirmFragment", "toCancelAccount"))
                .setCacheAlias("toCancelAccount")
                .setUseCache(false)
                .setPutCache(false)
                .build()
                .execute(new CacheableCallback<BaseResponse>(activity, true) {
                    @Override
                    public void onEmpty(BaseResponse response) {
                        super.onEmpty(response);

                        ToastUtils.showShort(response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean isCache) {
                        super.onSuccess(response, isCache);

                        // On success the result screen opens with false as its flag; this fragment
                        // does not finish itself here.
                        PayResultActivityNew.startForWallet(activity, false);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);

                        ToastUtils.showResource(R.string.net_error);
                    }
                });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_confirm_cancel;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
