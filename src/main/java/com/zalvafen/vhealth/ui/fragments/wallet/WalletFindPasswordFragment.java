/*
 * Resets the wallet pay password using a code sent by SMS to the wallet's phone number. initViews
 * shows the masked number and wires a switch that shows or hides the new password.
 * requestValidCode asks the server to send a code. Unlike the cancel flow, the code is not kept on
 * the device; the typed code goes to the server with the reset request. resetPassword checks that
 * the code is present and that the new password is exactly six characters. It then sends the
 * number, the signed password and the code, and closes the screen on success.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.storage.AppState;

public class WalletFindPasswordFragment extends BaseFragment {

    private TextView phoneView;
    private EditText newPasswordEdit;
    private EditText validCodeEdit;
    private Button validButton;

    private String phoneNumber;

    public static WalletFindPasswordFragment newInstance() {
        return new WalletFindPasswordFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_find_password);

        ScreenUtil.adjustWindow(activity);

        phoneView = (TextView) findView(R.id.tv_phone);
        newPasswordEdit = (EditText) findView(R.id.et_new_password);
        validCodeEdit = (EditText) findView(R.id.et_valid);
        validButton = (Button) findClickableView(R.id.btn_valid);
        findClickableView(R.id.btn_confirm);

        ((ShSwitchView) findView(R.id.ssv_show)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean open) {
                if (open) {
                    // Both branches set a numeric input type; only the transformation method
                    // differs, which toggles between plain and masked text.
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newPasswordEdit.setTransformationMethod(null);
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor back to the end after the transformation change; empty text is
                // skipped.
                int length = newPasswordEdit.getText().toString().length();
                if (length > 0) {
                    newPasswordEdit.setSelection(length);
                }
            }
        });

        showPhoneNumber();
    }

    /**
     * 显示电话号并脱敏
     */
    private void showPhoneNumber() {
        Wallet wallet = AppState.getWallet();

        // With no wallet nothing is shown, the screen stays open and phoneNumber stays null for
        // the later requests.
        if (wallet != null) {
            phoneNumber = wallet.getPhoneNumber();
            String maskedNumber = DesensitizationUtils.maskPhoneNumber(phoneNumber);

            // A null masked value closes the screen with a data error instead of showing a blank
            // number.
            if (maskedNumber == null) {
                ToastUtils.showResource(R.string.user_data_error);
                finishActivity();
            } else {
                phoneView.setText(maskedNumber);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                resetPassword();
                break;
            case R.id.btn_valid:
                requestValidCode();
                break;
        }
    }

    /**
     * 用户设置新密码
     */
    private void resetPassword() {
        String newPassword = newPasswordEdit.getText().toString();
        String validCode = validCodeEdit.getText().toString();

        // The code is checked before the password, so with both fields empty the user sees the
        // code message.
        if (TextUtils.isEmpty(validCode)) {
            ToastUtils.showResource(R.string.user_valid_code_not_null);
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResource(R.string.user_new_password_null);
            return;
        }

        // The length must be exactly 6: "12345" and "1234567" are both rejected. No other content
        // check happens here beyond the numeric input type.
        if (newPassword.length() != 6) {
            ToastUtils.showResource(R.string.user_new_password_length);
            return;
        }

        // The server checks validateCode, and newPwd is sent only after passing through
        // HttpUtils.getSign.
        new RequestExecutor.RequestBuilder().setUrl(UserUrl.URL_WALLET_RESET_PWD_BY_RANDOM_CODE)
                .addParam("walletTel", phoneNumber)
                .addParam("newPwd", HttpUtils.getSign(newPassword))
                .addParam("validateCode", validCode).setTag(RequestExecutor.buildTag("WalletFindPasswordFragment", "toFindPassword"))
                .setCacheAlias("toFindPassword")
                .setUseCache(false)
                .setPutCache(false)
                .build().execute(new CacheableCallback<BaseResponse>(activity, true) {
            @Override
            public void onEmpty(BaseResponse response) {
                super.onEmpty(response);

                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onSuccess(BaseResponse response, boolean isCache) {
                super.onSuccess(response, isCache);

                ToastUtils.showShort(response.getMsg());
                // Shows the server's message, then finishes the host activity.
                finishActivity();
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);

                ToastUtils.showResource(R.string.net_error);
            }
        });
    }

    /**
     * 发送请求获取验证码
     */
    private void requestValidCode() {
        // Unlike the other requests here, the cache flags are left at the builder's defaults.
        new RequestExecutor.RequestBuilder().setUrl(UserUrl.URL_WALLET_GET_RANDOM_CODE)
                .addParam("walletTel", phoneNumber)
                .setTag(RequestExecutor.buildTag("WalletFindPasswordFragment", "toGetValidCode"))
                .setCacheAlias("toGetValidCode")
                .build().execute(new CacheableCallback<BaseResponse>(activity, true) {
            @Override
            public void onEmpty(BaseResponse response) {
                super.onEmpty(response);

                ToastUtils.showShort(response.getMsg());
            }

            @Override
            public void onSuccess(BaseResponse response, boolean isCache) {
                super.onSuccess(response, isCache);

                ToastUtils.showResource(R.string.user_valid_code_sent);

                // The countdown of 60 runs on the valid button, only after the server confirms the
                // send.
                new CountDownHelper().startCountDown(activity, validButton, 60);
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);

                ErrorMessages.getErrorMessage(activity, errorCode);
            }
        });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_find_password;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
