/*
 * Logs a user in with a phone number and an SMS code. requestAuthCode keeps the server's code in
 * authCode and starts a 60-second countdown: a background task lowers countDownSeconds and a
 * handler relabels the code button. loginBySms checks the typed code against authCode and posts it
 * to the auth-code login URL. On success the returned user is kept in a field, and
 * fetchAndDecryptPassword requests that user's password. finishLogin then stores the decrypted
 * password with the user and closes with RESULT_OK, clearing the pattern lock when the screen came
 * from it.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.util2.Validators;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.business.task.BackgroundTask;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.account.RequestManager;
import com.zalvafen.vhealth.business.upload.UploadBusiness;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.DES3UtilForPwd;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginFragment extends BaseFragment {

    private EditText phoneInput, codeInput;
    private TextView getCodeButton, confirmButton;
    private CheckBox agreementBox;
    private UserManager userCache;
    private RequestManager requestManager;

    /**
     * Holds the code from the last successful requestAuthCode; it is null until then, so any typed
     * code fails validation.
     */
    private String authCode;
    /**
     * Set in the login callback and read by finishLogin, so finishLogin must run only after a
     * successful login reply.
     */
    private User user;
    /**
     * Read from the isFromLockPattern argument; when true, finishLogin removes the pattern lock.
     */
    private boolean fromLockPattern;

    private final int countDownMessage = 123;

    /**
     * Filled from the phonenumber argument to prefill the input, then overwritten by the typed
     * number on each login attempt.
     */
    private String phoneNumber = null;

    private void loginBySms() {
        phoneNumber = phoneInput.getText().toString();
        if (!validateInput()) {
            return;
        }
        // The sign is derived from the server-sent code, which validation has already matched to
        // the typed one.
        String sign = HttpUtils.getSign(authCode);
        new HttpRequest.RequestBuilder()
                .param("phoneNumber", phoneNumber)
                .param("authCode", authCode)
                .param("sign", sign)
                .tag(HttpRequest.createTag("SmsLoginFragment", "asyncToLogin"))
                .cacheKey("asyncToLogin")
                .useCache(false)
                .url(UserUrl.LOGIN_BY_AUTH_CODE)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<User>>(activity, true) {
                    @Override
                    public void onError(int code) {
                        ErrorMessages.getErrorMessage(activity, code);
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<User> response) {
                        super.onFailure(response);
                        ToastUtils.show(response.getMsg());
                        // A failed login sets the last login time to a fixed value; finishLogin
                        // sets the current time only on success.
                        AppConfig.lastLoginTime = 1000l;
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<User> response, boolean isFromCache) {
                        super.onSuccess(response, false);
                        user = response.getResponse();
                        // Login completes in two steps: the password is fetched by phone number
                        // and login info id, and only that reply calls finishLogin.
                        fetchAndDecryptPassword(user.getPhoneNumber(), String.valueOf(user.getLoginInfoId()));
                    }
                });

    }

    /**
     * Sends the behaviour code for this login method; finishLogin calls it once per successful
     * login.
     */
    private void recordLoginEvent() {
        //用户登录成功后，解释用户登录方式
        UploadBusiness.uploadBehavior("2");
    }

    public static SmsLoginFragment newInstance() {
        SmsLoginFragment fragment = new SmsLoginFragment();
        return fragment;
    }

    /**
     * Requests the stored password of the user just logged in. Errors and failures only show a
     * message, so finishLogin does not run and the user is not marked as logged in.
     */
    private void fetchAndDecryptPassword(String phone, String loginInfoId) {

        userCache.requestPassword(phone, loginInfoId, new ResponseCallback<YjkBaseResponse<String>>(activity, true) {
            @Override
            public void onError(int code) {
                ErrorMessages.getErrorMessage(activity, code);
            }

            @Override
            public void onFailure(YjkBaseResponse<String> response) {
                super.onFailure(response);
                ToastUtils.show(response.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<String> response, boolean isFromCache) {
                String pwd = response.getResponse();
                // The reply's password comes 3DES-encoded, as the other readers of
                // getPassword4Sign.do decode it (SMSLoginFragment, LoginBusiness, LoginTask2).
                finishLogin(DES3UtilForPwd.decrypt(pwd));
            }
        });
    }

    private void requestAuthCode() {
        String phone = phoneInput.getText().toString();
        // No request is made for an invalid phone number, and the countdown starts only once the
        // server answers with a code.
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
                    authCode = response.getResponse();
                    ToastUtils.show(getString(R.string.user_regist_verification_receiced));
                    startCountDown();

                }
            });
        }
    }

    private void startCountDown() {
        // Disables the button and runs countDownTask under the activity's hash code, the key
        // onDestroy cancels.
        countDownSeconds = 60;
        getCodeButton.setEnabled(false);
        requestManager.runTask(activity.hashCode(), countDownTask);
    }

    private BackgroundTask<String> countDownTask = new BackgroundTask<String>() {


        @Override
        public String doInBackground() {
            return countDown();
        }

        public String countDown() {

            // One decrement per second, each posted as arg1; starting from 60 the label reads 59,
            // 58 and so on, and the 60th pass posts 0.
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
    private int countDownSeconds = 60;
    /**
     * Runs on the looper of the thread that creates the fragment and updates the button from the
     * messages the task posts.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int seconds = msg.arg1;
            switch (msg.what) {
                case countDownMessage:
                    // Messages arriving after detach are dropped, since getResources would throw
                    // then.
                    if (!isAdded()) {
                        return;
                    }
                    // The end is detected from the shared counter; the number shown comes from
                    // arg1.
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

    private void finishLogin(String pwd) {
        // Saves the user, phone and decrypted password before setting the logged-in flag and login
        // time, all taken from the user kept by the login callback.
        userCache.saveUserName(user.getUserName());
        userCache.saveUser(user);
        final String phone = user.getPhoneNumber();
        userCache.savePhoneNumber(phone);
        userCache.savePassword(pwd);
        userCache.setLoggedIn(true);
        AppConfig.lastLoginTime = System.currentTimeMillis();
        // When the screen was opened from the lock pattern, the lock is cleared, its preference
        // turned off and finishAllLockPartternActivity called.
        if (fromLockPattern) {
            LockPatternUtils checker = new LockPatternUtils();
            checker.clearLock();
            preferences.putBoolean("is_lockpattern", false);
            AppManager.getInstance().finishAllLockPartternActivity();
        }
        //更新积分
        IntegralManager.getInstance().refresh();

        // Sets the hasQuick preference to true after each successful login.
        preferences.putBoolean("hasQuick", true);
        recordLoginEvent();
        activity.setResult(Activity.RESULT_OK);
        finish();
    }

    private boolean validateInput() {
        boolean result = false;
        LogUtils.debug(phoneInput.getText());
        // An invalid phone gives false with no message here. After that the code must be present,
        // must match authCode, and the agreement box must be checked, in that order.
        if (Validators.isValidPhone(phoneNumber)) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getString(R.string.user_regist_code_not_null));
            } else if (!code.equals(authCode)) {
                ToastUtils.show(getString(R.string.check_code_right));
            } else if (!agreementBox.isChecked()) {
                ToastUtils.show(getResources().getString(R.string.protocol_note));
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void initView(View view) {
        setTitleRes(R.string.user_login_sms);
        phoneInput = (EditText) findClickableView(R.id.etNumber);
        codeInput = (EditText) findClickableView(R.id.etCode);
        getCodeButton = (TextView) findClickableView(R.id.tvGetCode);
        agreementBox = (CheckBox) findClickableView(R.id.cbAgreement);
        // Starts checked; unchecking it blocks login in validateInput.
        agreementBox.setChecked(true);
        findClickableView(R.id.tvDisclaimer);
        confirmButton = (TextView) findClickableView(R.id.tvConfirm);
        confirmButton.setText(R.string.user_login_immediately);

        // Prefills the phone input when a number came in the arguments; an empty or null value
        // leaves the input blank.
        if (!TextUtils.isEmpty(phoneNumber))
            phoneInput.setText(phoneNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_sms;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        userCache = UserManager.getInstance();
        requestManager = RequestManager.getInstance();
        Bundle bundle = getArguments();
        // Requires an arguments bundle; a missing phonenumber key leaves phoneNumber null, and a
        // missing isFromLockPattern gives false.
        phoneNumber = bundle.getString("phonenumber");
        fromLockPattern = bundle.getBoolean("isFromLockPattern", false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvGetCode:
                requestAuthCode();
                break;
            case R.id.tvConfirm:
                loginBySms();
                break;
            case R.id.tvDisclaimer:
                MovementWebActivity.start(activity, "http://app.example/wap_app.html", getString(R.string.user_regist_user_agreement));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the count-down task and removes queued messages so the handler does not touch the
        // destroyed fragment.
        requestManager.cancel(activity.hashCode());
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler = null;
    }
}
