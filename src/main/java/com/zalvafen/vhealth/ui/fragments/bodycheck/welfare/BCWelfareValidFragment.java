/*
 * Sets the welfare pay password, using an SMS check code sent to the user's stored phone number.
 * initView wires the views, then loads and masks the phone number, and a masking failure or an
 * exception closes the screen. Tapping the code button requests a code for that number and, on
 * success, starts a 60 second countdown on the button. Confirm checks both fields, hashes the
 * password with MethodUtil.getMD5 and posts the hash with the code. On success the user's
 * pay-password state becomes "1" and the activity closes. phoneNumber is the state shared between
 * loading the phone and requesting the code.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.welfare;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.storage.AppState;

public class BCWelfareValidFragment extends BaseFragment {

    /**
     * Filled by loadUserPhone. It stays null if that method returns early, and then
     * requestValidCode sends nothing.
     */
    private String phoneNumber;
    private TextView phoneText;
    private EditText passwordEdit;
    private EditText validCodeEdit;
    private Button validButton;

    /**
     * Checks run in order, code first and then password, so when both are empty only the code
     * toast shows. The password is sent as a hash of its default-charset bytes, never as typed
     * text.
     */
    private void submitPassword() {
        String validCode = validCodeEdit.getText().toString();
        if (TextUtils.isEmpty(validCode)) {
            ToastUtils.show(R.string.check_code_empty);
            return;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.user_input_new_password);
            return;
        }
        String encryptPassword = MethodUtil.getMD5(password.getBytes());
        // Parameters go unencrypted and the request is not retried automatically, so a failed
        // submit needs another tap on confirm.
        new HttpRequest.RequestBuilder()
                .setUrl(UserUrl.BC_WELFARE_BEAN_SET_PASS)
                .addParam("newPassword", encryptPassword)
                .addParam("verifyCode", validCode)
                .setContext(activity)
                .setTag("toSetPayPass")
                .setEncryptParams(false)
                .setAutoRetry(false)
                .build()
                .execute(new ResponseCallback<BaseResponse>(activity, true, true) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ErrorMessages.getErrorMessage(BCWelfareValidFragment.this.activity, errorCode);
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean isFromCache) {
                        super.onSuccess(response, isFromCache);
                        // Marks the pay password as set locally before closing, so later screens
                        // read state "1" without another request.
                        UserManager.getInstance().setPayPasswordState("1");
                        ToastUtils.show("设置密码成功！");
                        finishActivity();
                    }
                });
    }

    public static BCWelfareValidFragment newInstance() {
        return new BCWelfareValidFragment();
    }

    private void loadUserPhone() {
        // Phone loading is skipped while AppState.city is null, which leaves the label unchanged
        // and phoneNumber null.
        if (AppState.city != null) {
            phoneNumber = UserManager.getInstance().getPhoneNumber();
            String maskPhone = DesensitizationUtils.maskPhoneNumber(phoneNumber);
            // A null mask means the stored number could not be masked, so the screen closes
            // instead of showing no number.
            if (maskPhone == null) {
                ToastUtils.show(R.string.user_data_error);
                finishActivity();
            } else {
                phoneText.setText(maskPhone);
            }
        }
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("如果OA账号上所填写手机不再使用，请修改OA账号手机再绑定弹性福利系统。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void requestValidCode() {
        // A null or invalid number sends no request and shows no message.
        if (Validators.isValidPhone(phoneNumber)) {
            new HttpRequest.RequestBuilder()
                    .setUrl(UserUrl.CMD_GETRANDOMCODE)
                    .addParam("phoneNumber", phoneNumber)
                    .setContext(activity)
                    .setTag("getRandomCode")
                    .setCacheable(false)
                    .setEncryptParams(false)
                    .setAutoRetry(false)
                    .build()
                    .execute(new ResponseCallback<YjkBaseResponse<String>>(activity, true, true) {

                        @Override
                        public void onSuccess(YjkBaseResponse<String> response, boolean isFromCache) {
                            super.onSuccess(response, isFromCache);
                            // The countdown starts only after the server accepts the request, so a
                            // failed request leaves the button usable at once.
                            new CountDownHelper().start(BCWelfareValidFragment.this.activity, validButton, 60);
                        }
                    });
        }
    }

    @Override
    public void initView(View rootView) {
        setTitle(R.string.user_welfare_set_password);
        ScreenUtil.adjustWindow(activity);

        phoneText = (TextView) findView(R.id.tv_phone);
        passwordEdit = (EditText) findView(R.id.et_new_password);
        validCodeEdit = (EditText) findView(R.id.et_valid);
        validButton = (Button) bindClickView(R.id.btn_valid);
        bindClickView(R.id.btn_confirm);
        bindClickView(R.id.tv_phone_error);

        ((ShSwitchView) findView(R.id.ssv_show)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean state) {
                if (state) {
                    // Both branches keep numeric input and change only the transformation. Digits
                    // are shown when the switch is on and masked when it is off.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    passwordEdit.setTransformationMethod(null);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text. An empty field is skipped.
                int cursorPos = passwordEdit.getText().toString().length();
                if (cursorPos > 0) {
                    passwordEdit.setSelection(cursorPos);
                }
            }
        });
        // Any exception while loading the phone shows a data error toast and closes the screen.
        try {
            loadUserPhone();
        } catch (Exception e) {
            ToastUtils.showError(R.string.data_error);
            finishActivity();
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bc_welfare_valid;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Three clickable views were bound in initView; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitPassword();
                break;
            case R.id.btn_valid:
                requestValidCode();
                break;
            case R.id.tv_phone_error:
                showNoticeDialog();
                break;
        }
    }
}
