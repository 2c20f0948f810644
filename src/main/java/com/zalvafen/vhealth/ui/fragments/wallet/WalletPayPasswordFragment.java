/*
 * Changes the wallet's six-digit pay password. initViews binds the inputs, wires a switch that
 * shows or masks the new password, and calls showPhone to display the wallet's masked phone number
 * from AppState. submitChange checks that both passwords are present and exactly six characters
 * long, then sends both in signed form with that phone number. On success it shows the server's
 * message and closes, and the find-password link opens recovery and closes this screen.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.ui.activities.wallet.WalletFindPasswordActivity;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;

public class WalletPayPasswordFragment extends BaseFragment {
    private EditText originPasswordEdit;
    private EditText newPasswordEdit;
    private TextView phoneText;

    /**
     * Set only in showPhone when AppState has a wallet, and sent as walletTel; it stays null
     * otherwise.
     */
    private String phoneNumber;

    public static WalletPayPasswordFragment newInstance() {
        return new WalletPayPasswordFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_modified_pay_password);
        ScreenUtil.adjustWindow(activity);

        newPasswordEdit = (EditText) findView(R.id.et_new_password);
        originPasswordEdit = (EditText) findView(R.id.et_origin_password);
        phoneText = (TextView) findView(R.id.tv_phone);

        findClickableView(R.id.tv_find_password);
        findClickableView(R.id.btn_confirm);

        ShSwitchView switchButton = (ShSwitchView) findView(R.id.ssv_show);
        switchButton.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                // Both branches keep numeric input and differ only in the transformation: null
                // shows the digits, and the password transformation masks them.
                if (on) {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newPasswordEdit.setTransformationMethod(null);
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Changing the input type and transformation can move the cursor, so it is put
                // back at the end, e.g. after "1234" at position 4; an empty field is skipped.
                int position = newPasswordEdit.getText().toString().length();

                if (position > 0) {
                    newPasswordEdit.setSelection(position);
                }
            }
        });

        showPhone();
    }

    private void showPhone() {
        Wallet wallet = AppState.getWallet();

        // Without a wallet nothing is shown and the screen stays open, with phoneNumber left null.
        if (wallet != null) {
            phoneNumber = wallet.getPhoneNumber();

            String showPhone = DesensitizationUtils.maskPhoneNumber(phoneNumber);

            // A null masked result is treated as bad wallet data, so the screen shows an error and
            // closes.
            if (showPhone == null) {
                ToastUtils.showResource(R.string.user_data_error);
                finishActivity();
            } else {
                phoneText.setText(showPhone);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                submitChange();
                break;

            case R.id.tv_find_password:
                WalletFindPasswordActivity.startActivity(activity);
                // This screen closes after recovery is opened, so returning from recovery does not
                // land back on the change form.
                finishActivity();
                break;
        }
    }

    public void submitChange() {
        String newPassword = newPasswordEdit.getText().toString();
        String originPassword = originPasswordEdit.getText().toString();

        // Checks run in this order and stop at the first failure with its own message, e.g. an old
        // password "12345" fails on length before the new password is looked at.
        if (TextUtils.isEmpty(originPassword)) {
            ToastUtils.showResource(R.string.user_origin_password_null);
            return;

        } else if (originPassword.length() != 6) {
            ToastUtils.showResource(R.string.user_origin_password_length);
            return;

        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResource(R.string.user_new_password_null);
            return;

        } else if (newPassword.length() != 6) {
            ToastUtils.showResource(R.string.user_new_password_length);
            return;
        }

        // Sends both passwords only in signed form, together with the phone number read in
        // showPhone.
        new RequestExecutor.RequestBuilder()
                .addParam("walletTel", phoneNumber)
                .addParam("oldPwd", HttpUtils.getSign(originPassword))
                .addParam("newPwd", HttpUtils.getSign(newPassword))
                .setTag(RequestExecutor.buildTag("WalletPayPasswordFragment", "toModifiedPayPassword"))
                .setCacheAlias("toModifiedPayPassword")
                .setUrl(UserUrl.URL_WALLET_RE_SETPWD)
                .build()
                .execute(new CacheableCallback<BaseResponse>(activity, true) {

                    @Override
                    public void onSuccess(BaseResponse dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        ToastUtils.showShort(dataResult.getMsg());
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
                        ToastUtils.showResource(R.string.net_error);
                    }
                });
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_wallet_pay_password;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

}
