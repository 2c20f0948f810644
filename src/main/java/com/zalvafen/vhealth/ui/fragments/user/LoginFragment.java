/*
 * Runs the sign-in screen. Password login checks the phone and password fields and calls
 * UserManager.login. QQ and Weixin sign-in first authorise through ShareHelper, then register a
 * derived account with a CMD_REG request, then log in with a token. Both paths share one callback
 * from createLoginCallback: it stores the user, clears the lock pattern when the screen was opened
 * from one, and hands off to onLoginSucceeded. SMS and invite-code logins run in other activities
 * and return through onActivityResult, which also reaches onLoginSucceeded. The fields
 * phoneNumber, password, openId and loginType carry state between the click, the auth callback and
 * the network callbacks.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.upload.UploadBusiness;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.ShareHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectPatientActivity;
import com.zalvafen.vhealth.ui.activities.user.ForgetPasswordActivity;
import com.zalvafen.vhealth.ui.activities.user.InviteCodeLoginActivity;
import com.zalvafen.vhealth.ui.activities.user.RegistActivity;
import com.zalvafen.vhealth.ui.activities.user.SmsLoginActivity;
import com.zalvafen.vhealth.ui.helper.view.PasswordToggle;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.SoftInputRelative;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录 Fragment
 */

public class LoginFragment extends BaseFragment {

    /**
     * Last phone number accepted, either from the saved account or from doLogin. phoneTextWatcher
     * compares the field against it to decide whether to wipe the password.
     */
    private String phoneNumber;
    /**
     * Password the login callback saves. For password login it is the typed one; for third-party
     * login it is the six characters regAndLogin cuts from the derived openId.
     */
    private String password;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private EditText phoneInput;
    private UserManager userManager;

    /**
     * Read from the LOGIN_FINISH_ALL argument. When true, finishLoginFlow opens MainActivity's
     * user page before finishing.
     */
    private boolean finishAllOnLogin;
    private String avatarUrl;
    /**
     * Third-party provider chosen in onClick (2 QQ, 3 Weixin). regAndLogin uses it to prefix the
     * hashed openId; -1 adds no prefix.
     */
    private int loginType = -1;

    private String nickname;
    /**
     * Holds the provider's raw id after authorisation. regAndLogin then overwrites it with the
     * hashed, prefixed form that loginWithToken sends.
     */
    private String openId;

    /**
     * The cmd argument; the value selectpatient makes goAfterLogin open SelectPatientActivity.
     */
    private String command;
    /**
     * True when opened from the lock-pattern screen. A successful login then clears the lock, and
     * the flag is forwarded to SMS and invite-code login.
     */
    private boolean fromLockPattern;
    private ImageView clearIcon;
    private LinearLayout forgetPasswordLayout;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private void initArguments() {
        // Sets the preferences and userManager fields, so this must run before fillSavedAccount or
        // any login callback uses them. A missing bundle leaves all three flags at their defaults.
        preferences = PrefsStore.getInstance();
        userManager = UserManager.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            finishAllOnLogin = bundle.getBoolean("LOGIN_FINISH_ALL");
            command = bundle.getString("cmd");
            fromLockPattern = bundle.getBoolean("isFromLockPattern", false);
        }
    }


    private void fillSavedAccount() {
        // A pending state is turned into logged-in and cleared before the saved account is read.
        if (userManager.hasPendingState()) {
            userManager.setLoggedIn(true);
            userManager.setPendingState(false);
        }
        phoneNumber = userManager.getPhoneNumber();
        password = userManager.getPassword();
        // Prefills only an 11-character number that starts with 1. phoneNumber is assigned before
        // setText, so phoneTextWatcher sees matching text and leaves the password field alone.
        if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
            phoneInput.setText(phoneNumber);
            passwordInput.requestFocus();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login;
    }


    @Override
    public void initView(View view) {
        setTitleText(getString(R.string.login_login));
        setHeaderButtonText(R.string.login_regist);
        // Must come before fillSavedAccount, which needs userManager.
        initArguments();

        passwordInput = (EditText) findView(R.id.etPwd);
        phoneInput = (EditText) findView(R.id.etUserName);
        forgetPasswordLayout = (LinearLayout) findView(R.id.llForgetPwd);

        SoftInputRelative soft = (SoftInputRelative)findView(R.id.softInputRelative);
        // bindClick routes clicks on these views to onClick below.
        showPasswordIcon = (ImageView) bindClick(R.id.ivShowPwd);
        clearIcon = (ImageView) bindClick(R.id.ivClear);
        ViewUtils.applyTint(clearIcon);
        bindClick(R.id.tvLogin);
        bindClick(R.id.tvRightLogin);
        bindClick(R.id.tvLeftLogin);
        bindClick(R.id.tvForgetPwd);
        bindClick(R.id.tv_qq);
        bindClick(R.id.tv_weixin);

        phoneInput.addTextChangedListener(phoneTextWatcher);
        phoneInput.setOnFocusChangeListener(focusChangeListener);
        soft.setSoftInputListener(softInputListener);
        // Runs last, after phoneTextWatcher is attached, so prefilling the phone goes through the
        // watcher.
        fillSavedAccount();
    }

    SoftInputRelative.SoftInputListener softInputListener = new SoftInputRelative.SoftInputListener() {
        @Override
        public void onSoftInputChanged(boolean isInputOn) {
            // The forget-password row is shown only while the soft keyboard is up.
            forgetPasswordLayout.setVisibility(isInputOn?View.VISIBLE:View.GONE);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch (view.getId()){
                case R.id.etUserName:
                    // The clear icon is visible only while the phone field has focus.
                    clearIcon.setVisibility(hasFocus?View.VISIBLE:View.GONE);
                    break;
            }
        }
    };

    private void loginByQQ() {
        // On success, the QQ profile supplies nickname, avatar and openid, and regAndLogin
        // registers and logs in. Error and cancel dismiss the loading dialog and show a toast.
        ShareHelper.authQQ(getActivity(), new ShareHelper.AuthListener() {
            @Override
            public void onComplete(Map<String, String> back, Map<String, String> user) {
                nickname = user.get("screen_name");
                avatarUrl = user.get("profile_image_url");
                openId = user.get("openid");
                regAndLogin();
            }

            @Override
            public void onError(String msg) {
                LoadingDialogUtil.getInstance().dismiss();
                ToastUtils.showText(String.format("%s : %s", YjkApplication.getResString(R.string.user_impower_error), msg));
            }

            @Override
            public void onCancel() {
                LoadingDialogUtil.getInstance().dismiss();
                ToastUtils.showRes(R.string.user_impower_cancel);

            }
        });
    }

    private void loginByWeixin() {
        ShareHelper.authWeixin(getActivity(), new ShareHelper.AuthListener() {
            @Override
            public void onComplete(Map<String, String> back, Map<String, String> user) {
                // A null profile map ends the flow without a message. Weixin uses unionid as the
                // openId.
                if (user != null) {
                    nickname = user.get("nickname");
                    avatarUrl = user.get("headimgurl");
                    openId = user.get("unionid");
                    regAndLogin();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showText(String.format("%s : %s", YjkApplication.getResString(R.string.user_impower_error), msg));
            }

            @Override
            public void onCancel() {
                ToastUtils.showRes(R.string.user_impower_cancel);
            }
        });
    }

    private void goRegister() {
        RegistActivity.startForResult(activity, 1);
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit that makes the phone differ from phoneNumber empties the password, so a
            // password typed for one number is dropped when the number changes.
            if (!charSequence.toString().equals(phoneNumber)) {
                passwordInput.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void doLogin() {

        // Checks run in order: empty phone, length other than 11, empty password. Each failure
        // shows one toast and stops. phoneNumber is updated only once the length check passes.
        if (phoneInput.getText().toString().equals("")) {
            ToastUtils.showText(getString(R.string.user_phone_not_null));
        } else if (phoneInput.getText().length() != 11) {
            ToastUtils.showText(getString(R.string.user_phone_length));
        } else {
            phoneNumber = phoneInput.getText().toString();
            if (passwordInput.getText().toString().equals("")) {
                ToastUtils.showText(getString(R.string.user_password_not_null));
            } else {
                password = passwordInput.getText().toString();
                UserManager.getInstance().login(activity, phoneNumber, password, createLoginCallback());
            }
        }
    }

    private ResponseCallback createLoginCallback() {
        // Shared by password login and loginWithToken, so onSuccess stores whatever value that
        // path left in the password field.
        return new ResponseCallback<YjkBaseResponse<User>>(activity, true) {

            @Override
            public void onFailed(int e) {
                super.onFailed(e);
                ErrorMessages.getErrorMessage(LoginFragment.this.activity, e);
            }

            @Override
            public void onEmpty(YjkBaseResponse<User> result) {
                super.onEmpty(result);
                // An empty response sets loginTime to 1000 instead of the current time and shows
                // the server's message.
                AppConfig.loginTime = 1000L;
                ToastUtils.showText(result.getMsg());
            }

            @Override
            public void onSuccess(YjkBaseResponse<User> result, boolean fromCache) {
                super.onSuccess(result, fromCache);
                User user = result.getResponse();
                // User name, user and phone number are stored only when the response carries a
                // user. Password and the logged-in flag are set either way.
                if (user != null) {
                    userManager.setUserName(user.getUserName());
                    userManager.setUser(user);
                    userManager.setPhoneNumber(user.getPhoneNumber());
                }
                userManager.setPassword(password);
                userManager.setLoggedIn(true);
                AppConfig.loginTime = System.currentTimeMillis();
                // When opened from the lock screen, the lock is cleared, its preference turned off
                // and every lock-pattern activity finished.
                if (fromLockPattern) {
                    new LockPatternUtils().clearLock();
                    preferences.putBoolean("is_lockpattern", false);
                    AppManager.getInstance().finishAllLockPartternActivity();
                }
                // Integral sync runs before onLoginSucceeded, which may finish the activity. The
                // hasQuick flag and the behaviour report come after it.
                IntegralManager.getInstance().syncIntegral();
                onLoginSucceeded();
                preferences.putBoolean("hasQuick", true);
                reportLoginSuccess();
            }
        };
    }

    private void onLoginSucceeded() {
        // Also reached from onActivityResult for SMS and invite-code logins. userManager.getUser()
        // must be non-null here, because its identity card is read.
        BodyCheckBusiness.reload();
        userManager.saveLoginInfo();
        LogUtils.info(userManager.getPhoneNumber());
        String identity = userManager.getUser().getIdentityCard();
        // If is_show_user is unset (it defaults to true) and there is no identity card, the flow
        // finishes with RESULT_OK at once. Otherwise goAfterLogin handles the selectpatient
        // command first.
        if (preferences.getBoolean("is_show_user", true) && TextUtils.isEmpty(identity)) {
            activity.setResult(Activity.RESULT_OK);
            finishLoginFlow();
        } else {
            goAfterLogin();
        }
    }

    private void finishLoginFlow() {
        // MainActivity is started before finishActivity, so the user lands on its user page.
        if (finishAllOnLogin) {
            backToMain();
        }
        finishActivity();
    }

    public void backToMain() {
        MainActivity.startUser(activity);
    }

    private void goAfterLogin() {
        // SelectPatientActivity gets the same cmd and is started before this activity finishes.
        if ("selectpatient".equals(command)) {
            Intent intent = new Intent(activity, SelectPatientActivity.class);
            intent.putExtra("cmd", "selectpatient");
            startActivity(intent);
        }
        // RESULT_OK is set only while the host activity is still alive.
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
        }
        finishLoginFlow();
    }

    public void loginWithToken(String token) {
        // Uses the openId already hashed and prefixed by regAndLogin; the token passed in is the
        // derived six-character password.
        UserManager.getInstance().thirdPartyLogin(openId, token, createLoginCallback());
    }

    private void regAndLogin() {
        Map<String, String> params = new HashMap<String, String>();
        // Each call rehashes whatever openId holds, so it relies on an auth callback having just
        // stored the raw id. For example, with loginType 2 the value becomes qq_ followed by the
        // MD5 hex of the raw id.
        openId = CryptoUtils.md5Hex(openId, "UTF-8");
        if (loginType == 2) {
            openId = "qq_" + openId;
        } else if (loginType == 1) {
            openId = "189_" + openId;
        } else if (loginType == 3) {
            openId = "wx_" + openId;
        }
        // The derived openId is sent in the phoneNumber parameter.
        params.put("phoneNumber", openId);
        params.put("username", nickname);
        params.put("headImgUrl", avatarUrl);
        // 第三方账号的密码取自 openId 的后 6 位
        password = openId.substring(openId.length() - 6);
        // The server gets the MD5 hex of the six-character password, while the sign is computed
        // from the plain six characters.
        params.put("password", CryptoUtils.md5Hex(password, "UTF-8"));
        params.put("sign", HttpUtils.getSign(password));
        new HttpRequest.RequestBuilder().params(params).owner(activity).useCache(false).tag("LoginFragment-regAndLogin").cmd(UserUrl.CMD_REG).build()
                .execute(new ResponseCallback<YjkBaseResponse<String>>(activity, true) {
                    @Override
                    public void onFailed(int e) {
                        super.onFailed(e);
                        ErrorMessages.getErrorMessage(LoginFragment.this.activity, e);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<String> result) {
                        super.onEmpty(result);
                        // Result code 1001 is handled like success and goes on to log in. Any
                        // other empty result just shows its message.
                        if ("1001".equals(result.getResultCode())) {
                            loginWithToken(password);
                        } else {
                            ToastUtils.showText(result.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> result, boolean fromCache) {
                        super.onSuccess(result, fromCache);
                        // The response string decides whether a behaviour event is reported before
                        // logging in.
                        reportLoginType(result.getResponse());
                        loginWithToken(password);
                    }
                });
    }

    private void reportLoginSuccess() {
        // Uploads behaviour code 2 after each successful login through createLoginCallback.
        UploadBusiness.uploadBehavior("2");
    }

    private void goInviteCodeLogin() {
        Bundle bd = new Bundle();
        // Forwards the lock-pattern flag; request code 3 is matched in onActivityResult.
        bd.putBoolean("isFromLockPattern", fromLockPattern);
        InviteCodeLoginActivity.start(activity, bd, 3);
    }

    private void goSmsLogin() {
        Bundle bd = new Bundle();
        bd.putBoolean("isFromLockPattern", fromLockPattern);
        // Passes the current phone text and the lock-pattern flag; request code 2 brings the
        // result back to onActivityResult.
        bd.putString("phonenumber", phoneInput.getEditableText().toString());
        SmsLoginActivity.start(activity, bd, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to ShareHelper before any result code is checked, so third-party authorisation
        // results always arrive.
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data);
        // Only RESULT_OK acts. Codes 2 and 3 finish a login already done on the SMS or invite-code
        // screen, and 291 reruns doLogin with the current fields.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3://114登录
                case 2:
                    onLoginSucceeded();
                    break;
                case 291://正常的登陆
                    doLogin();
                    break;
            }
        }

    }

    private void reportLoginType(String loginType) {
        // Only a response of 2 uploads behaviour code 3; anything else, including null, reports
        // nothing.
        if ("2".equals(loginType)) {
            UploadBusiness.uploadBehavior("3");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvLogin:
                doLogin();
                break;
            // The header button, whose text initView sets to the register label.
            case R.id.headbarTextBtn:
                EventTracker.onEvent(activity, "PC_Register");
                goRegister();
                break;
            case R.id.tvRightLogin:
                EventTracker.onEvent(activity, "PC_Messagelogin");
                goSmsLogin();// 短信登录;
                break;
            case R.id.tvLeftLogin:
                EventTracker.onEvent(activity, "PC_114login");
                goInviteCodeLogin();// 114登录;
                break;
            case R.id.tv_qq:
                // loginType must be set before authorising, because regAndLogin reads it to choose
                // the openId prefix.
                loginType = 2; // QQ;
                loginByQQ();
                break;
            case R.id.tv_weixin:
                loginType = 3;// 微信;
                loginByWeixin();
                break;
            case R.id.ivShowPwd:
                PasswordToggle.toggle(passwordInput, showPasswordIcon);
                break;
            case R.id.tvForgetPwd:
                EventTracker.onEvent(activity, "PC_ForgetPwd");
                ForgetPasswordActivity.start(activity, phoneInput.getEditableText().toString());
                break;
            case R.id.ivClear:
                if (null!=phoneInput) phoneInput.setText("");
                break;
        }
    }

    @Override
    protected boolean useHeadBar() {
        return true;
    }
}
