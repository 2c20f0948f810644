/*
 * Registers a new wallet from a phone number, name, ID card number, pay password and password-free
 * limit, plus an SMS code only when the login phone is unknown. onLoadData pre-fills and locks the
 * phone field from LoginManager and hides the code row, or leaves the field editable and shows the
 * row. requestValidCode fetches a code for the typed phone and keeps both the code and that phone.
 * submitReg checks each field in turn, compares the typed code with the stored one and requires
 * the phone to be unchanged, then posts the registration with the limit in fen. Success opens
 * wallet home, posts a RefreshEvent and closes.
 */
package com.zalvafen.vhealth.ui.fragments.wallet;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.RefreshEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.wallet.WalletHomeActivity;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;

public class WalletRegFragment extends BaseFragment {
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText passwordEdit;
    private EditText moneyEdit;
    private EditText validEdit;

    private Button validButton;

    private LinearLayout validLayout;
    private ShSwitchView switchView;

    /**
     * The code returned by the server, compared locally in submitReg; it stays null until a code
     * request succeeds.
     */
    private String validCode;

    /**
     * The phone number the current code was sent to, so submitReg can reject a code used with a
     * different number.
     */
    private String validPhone;

    public static WalletRegFragment newInstance() {
        return new WalletRegFragment();
    }

    @Override
    public void initViews(View view) {
        getHeadBarItem(R.string.user_yjk_wallet);
        ScreenUtil.adjustWindow(activity);

        phoneEdit = (EditText) findView(R.id.et_phone);
        nameEdit = (EditText) findView(R.id.et_name);
        idCardEdit = (EditText) findView(R.id.et_id_card);
        passwordEdit = (EditText) findView(R.id.et_pass);
        moneyEdit = (EditText) findView(R.id.et_money);
        validEdit = (EditText) findView(R.id.et_valid);
        switchView = (ShSwitchView) findView(R.id.ssv_show);
        validLayout = (LinearLayout) findView(R.id.ll_valid);
        validButton = (Button) findClickableView(R.id.btn_valid);
        findClickableView(R.id.btn_confirm);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        String phone = LoginManager.getPhoneNumber();
        phoneEdit.setText(phone);
        //已知手机号时不需要短信验证码
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setEnabled(false);
            // This visibility is what submitReg later checks to decide whether a code is required.
            setValidVisible(false);
        } else {
            phoneEdit.setEnabled(true);
            setValidVisible(true);
        }

        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The field stays numeric in both states, and only the masking changes with the
                // switch.
                passwordEdit.setTransformationMethod(on ? null : PasswordTransformationMethod.getInstance());

                // Moves the cursor back to the end after the transformation changes, skipping an
                // empty field.
                int position = passwordEdit.getText().toString().length();

                if (position > 0) {
                    passwordEdit.setSelection(position);
                }
            }
        });

        // Caps the typed limit at 200 yuan, the same ceiling used on the password-free payment
        // screen.
        moneyEdit.addTextChangedListener(new MoneyWatcher());
    }

    private void setValidVisible(boolean visible) {
        validLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                submitReg();
                break;

            case R.id.btn_valid:
                requestValidCode();
                break;
        }
    }

    private void submitReg() {
        // Each check returns at the first invalid field, so later fields are not checked until
        // earlier ones pass.
        String phone = phoneEdit.getText().toString();

        if (!Validators.isValidPhone(phone)) {
            return;
        }

        String name = nameEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showResource(R.string.user_name_null);
            return;
        }

        String idCard = idCardEdit.getText().toString();

        if (!Validators.isValidIdCard(idCard)) {
            return;
        }

        String password = passwordEdit.getText().toString();

        if (!Validators.isValidPayPassword(password)) {
            return;
        }

        String money = moneyEdit.getText().toString();
        // An empty limit defaults to 50 yuan before validation, so leaving it blank still
        // registers with a limit.
        if (TextUtils.isEmpty(money)) {
            money = String.valueOf(50);
        }

        if (!Validators.isValidLimit(money)) {
            return;
        }

        //验证码输入可见时才校验验证码
        String valid = null;
        if (validLayout.getVisibility() == View.VISIBLE) {
            valid = validEdit.getText().toString();
            if (!Validators.isValidCodeMatch(valid, validCode)) {
                return;
            }
            // A code requested for one number cannot register another; e.g. after asking for a
            // code for number A and then editing the field to B, the user must request a new code.
            if (!phone.equals(validPhone)) {
                ToastUtils.showResource(R.string.please_get_valid_code_again);
                return;
            }
        }
        // The limit goes to fen by appending "00" to the yuan string, e.g. "50" becomes "5000".
        // The password is sent only in signed form, while the name and ID card number are sent as
        // typed.
        new RequestExecutor.RequestBuilder()
                .setUrl(UserUrl.URL_WALLET_REG)
                .addParam("userName", name)
                .addParam("walletTel", phone)
                .addParam("password4pay", HttpUtils.getSign(password))
                .addParam("noPasswordLimit", money + "00")
                .addParam("identityCode", idCard)
                .setTag(RequestExecutor.buildTag("WalletRegFragment", "toConfirmRegWallet"))
                .setCacheAlias("toConfirmRegWallet")
                .setUseCache(false)
                .setPutCache(false)
                .build()
                .execute(new CacheableCallback<BaseResponse>(activity, true) {
                    @Override
                    public void onSuccess(BaseResponse dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        ToastUtils.showShort(dataResult.getMsg());
                        // After registration, the wallet home is opened, a RefreshEvent is posted
                        // on the main thread so listeners can reload, and this screen closes.
                        WalletHomeActivity.jumpAfterReg(activity);
                        EventBusHelper.postOnMainThread(new RefreshEvent());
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

    private void requestValidCode() {
        String phone = phoneEdit.getText().toString();
        // The code is only requested for a phone number that passes validation.
        if (!Validators.isValidPhone(phone)) {
            return;
        }
        new RequestExecutor.RequestBuilder()
                .setUrl(UserUrl.CMD_GETRANDOMCODE)
                .addParam("phoneNumber", phone)
                .setTag(RequestExecutor.buildTag("WalletRegFragment", "toGetValidCode"))
                .setCacheAlias("toGetValidCode")
                .setUseCache(false)
                .setPutCache(false)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<String>>(activity, true) {
                    @Override
                    public void onSuccess(YjkBaseResponse<String> dataResult, boolean pullFromCache) {
                        super.onSuccess(dataResult, pullFromCache);
                        // The code and the phone it was sent to are stored together, so a later
                        // edit to the phone field is detected in submitReg.
                        validCode = dataResult.getResponse();
                        validPhone = phone;
                        ToastUtils.showResource(R.string.user_valid_code_sent);
                        // Starts a 60-second countdown on the code button after each successful
                        // request.
                        new CountDownHelper().startCountDown(activity, validButton, 60);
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
        return R.layout.fragment_wallet_reg;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    /**
     * Only caps the amount and, unlike LimitWatcher, does not maintain a hint.
     */
    private class MoneyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();

            if (!TextUtils.isEmpty(content)) {
                // e.g. "350" is rewritten to "200" with the cursor at 3; the rewrite fires this
                // method again with "200", which is within the cap and stops there.
                if (Integer.parseInt(content) > 200) {
                    moneyEdit.setText(String.valueOf(200));
                    moneyEdit.setSelection(3);
                }
            }
        }
    }
}
