/*
 * Runs the phone-number registration form: the user requests an SMS code, types it with a password
 * and submits. requestVerifyCode keeps the code the server returns in verifyCode and starts a
 * 60-second countdown. countDownTask runs that countdown on a background thread, lowering
 * countDownSeconds and posting each value to countDownHandler, which relabels the code button and
 * re-enables it at zero. submitRegister checks the typed code and password rules, sends the
 * register request, and on success saves the phone and password and finishes with RESULT_OK.
 * onDestroy cancels tasks keyed by the activity's hash code and drops queued messages.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.task.BackgroundTask;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.account.RequestManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.view.PasswordToggle;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistFragment extends BaseFragment {

    private ImageView showPwdIcon;
    private TextView getCodeButton;
    private EditText phoneInput, codeInput, passwordInput;
    private CheckBox agreementBox;

    private UserManager userCache;
    private RequestManager requestManager;

    /**
     * Holds the code from the last successful requestVerifyCode; it stays null until then, so
     * validation rejects any typed code before a request succeeds.
     */
    private String verifyCode;

    private String command;

    private final int countDownMessage = 123;

    private String phoneNumber = null;
    private String password = null;

    /**
     * The button is disabled before the task starts and is re-enabled only when the handler sees
     * zero, so a new countdown cannot be started by the button meanwhile.
     */
    private void startCountDown() {
        countDownSeconds = 60;
        getCodeButton.setEnabled(false);
        requestManager.runTask(activity.hashCode(), countDownTask);
    }

    /**
     * Shared state: the background task decrements it, and the handler reads it on its own thread
     * to detect the end.
     */
    private int countDownSeconds = 60;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; the background task posts label updates through it.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int seconds = msg.arg1;
            switch (msg.what) {
                case countDownMessage:
                    // getResources would throw once the fragment is detached, so late messages are
                    // ignored.
                    if (!isAdded()) {
                        return;
                    }
                    // Zero ends the countdown: the button is re-enabled with the retry text.
                    // Otherwise arg1 fills the format; for example, the first tick after 60 shows
                    // 59.
                    if (countDownSeconds == 0) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(activity.getString(R.string.check_code_try_again));
                    } else {
                        getCodeButton.setText(String.format(getResources().getString(R.string.format_count_down), seconds));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static RegistFragment newInstance() {
        RegistFragment fragment = new RegistFragment();
        return fragment;
    }

    @Override
    public void initView(View view) {
        setTitleText(getString(R.string.user_regist));

        phoneInput = (EditText) findClickableView(R.id.etNumber);
        passwordInput = (EditText) findClickableView(R.id.etPwd);
        // The password starts out visible; PasswordToggle switches it from the eye icon.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        codeInput = (EditText) findClickableView(R.id.etCode);
        getCodeButton = (TextView) findClickableView(R.id.tvGetCode);
        agreementBox = (CheckBox) findClickableView(R.id.cbAgreement);
        // The agreement starts checked; validateInput refuses to submit if the user unchecks it.
        agreementBox.setChecked(true);
        showPwdIcon = (ImageView) findClickableView(R.id.ivShowPwd);
        findClickableView(R.id.tvDisclaimer);
        findClickableView(R.id.tvConfirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_regist;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        userCache = UserManager.getInstance();
        requestManager = RequestManager.getInstance();
        // Requires the fragment to be created with an arguments bundle; a null getArguments()
        // would throw here.
        command = getArguments().getString("cmd");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivShowPwd:
                PasswordToggle.toggle(passwordInput, showPwdIcon);
                break;
            case R.id.tvGetCode:
                requestVerifyCode();
                break;
            case R.id.tvConfirm:
                submitRegister();
                break;
            case R.id.tvDisclaimer:
                MovementWebActivity.start(activity, "http://app.example/wap_app.html", getString(R.string.user_regist_user_agreement));
                break;
            default:
                break;
        }
    }

    private void submitRegister() {
        // Inputs are copied into fields first because validateInput and the success callback read
        // them from there.
        phoneNumber = phoneInput.getText().toString();
        password = passwordInput.getText().toString();
        if (!validateInput()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("username", phoneNumber);
        map.put("randomCode", verifyCode);
        // The password is sent as its UTF-8 MD5 hex digest, while the sign is computed from the
        // plain password.
        map.put("password", CryptoUtils.md5Hex(password, "UTF-8"));
        map.put("sign", HttpUtils.getSign(password));
        map.put("imei", MethodUtil.getIMEI(activity));
        requestManager.register(map, new ResponseCallback<BaseResponse>(activity, true) {
            @Override
            public void onError(int code) {
                super.onError(code);
                ErrorMessages.getErrorMessage(activity, code);
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onSuccess(BaseResponse response, boolean isFromNet) {
                super.onSuccess(response, isFromNet);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    userCache.savePhoneNumber(phoneNumber);
                }
                // The plain password is saved locally, not the digest sent in the request.
                userCache.savePassword(password);
                activity.setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private boolean validateInput() {
        boolean result = false;
        LogUtils.debug(phoneInput.getText());
        // An invalid phone returns false with no toast from this method. The checks below run in
        // order and stop at the first problem; for example, a five-character password fails the
        // six-character minimum.
        if (Validators.isValidPhone(phoneNumber)) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getString(R.string.user_regist_code_not_null));
            } else if (!code.equals(verifyCode)) {
                ToastUtils.show(getString(R.string.check_code_right));
            } else if (password.equals("")) {
                ToastUtils.show(getString(R.string.user_regist_pwd_not_null));
            } else if (6 > password.length()) {
                ToastUtils.show(getString(R.string.user_regist_pwd_more_six));
            } else if (!agreementBox.isChecked()) {
                ToastUtils.show(getResources().getString(R.string.protocol_note));
            } else {
                result = true;
            }
        }
        return result;
    }

    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        if (Validators.isValidPhone(phone)) {
            Map<String, String> map = new HashMap<>();
            map.put("phoneNumber", phone);
            requestManager.sendVerifyCode(map, new ResponseCallback<YjkBaseResponse<String>>(activity, true) {

                @Override
                public void onError(int code) {
                    super.onError(code);
                    ErrorMessages.getErrorMessage(activity, code);
                }

                @Override
                public void onFailure(YjkBaseResponse<String> response) {
                    super.onFailure(response);
                    ToastUtils.show(response.getMsg());
                }

                @Override
                public void onSuccess(YjkBaseResponse<String> response, boolean isFromNet) {
                    super.onSuccess(response, isFromNet);
                    verifyCode = response.getResponse();
                    ToastUtils.show(getString(R.string.user_regist_verification_receiced));
                    // The countdown starts only after the server answers with a code, so a failed
                    // request leaves the button enabled.
                    startCountDown();
                }
            });
        }
    }


    private BackgroundTask<String> countDownTask = new BackgroundTask<String>() {


        @Override
        public String doInBackground() {
            return countDown();
        }

        public String countDown() {

            // Each pass sleeps a second, then decrements and posts the new value as arg1; starting
            // from 60, this takes 60 passes and posts 59 down to 0.
            while (countDownSeconds > 0) {
                try {
                    Thread.sleep(1000l);
                    if (countDownSeconds > 0) {
                        countDownSeconds--;
                        countDownHandler.obtainMessage(countDownMessage, countDownSeconds, 0).sendToTarget();
                    }
                } catch (InterruptedException e) {
                    LogUtils.error(e);
                }
            }
            return "";
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the count-down task started under the same activity hash code key and removes
        // queued label messages so none reach the destroyed fragment.
        requestManager.cancel(activity.hashCode());
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler = null;
    }
}
