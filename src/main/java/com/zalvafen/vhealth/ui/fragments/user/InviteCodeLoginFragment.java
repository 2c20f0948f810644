/*
 * Logs a user in with an invite code and a password. The eye icon toggles password visibility, the
 * disclaimer opens the agreement page, and confirm checks the code, the password and the agreement
 * before calling UserManager.loginByInviteCode. On success, the user, name, password and phone
 * number are stored, the logged-in flag and AppConfig.loginTime are set, and, when the screen was
 * opened from the lock pattern screen, the lock is cleared and all activities are finished. Points
 * are then synced, a quick-login flag is saved, a behavior record is uploaded, and the host
 * activity receives RESULT_OK before the page closes.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.upload.UploadBusiness;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.view.PasswordToggle;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.utils.ToastUtils;

public class InviteCodeLoginFragment extends BaseFragment {
    /**
     * Kept in a field because the success callback saves it after the request returns; it is
     * overwritten on each confirm tap that gets past the code check.
     */
    private String password = null;
    /**
     * Read from the isFromLockPattern argument in initData; it decides whether a successful login
     * also clears the lock.
     */
    private boolean fromLockPattern;
    private CheckBox agreementBox;
    private EditText inviteCodeInput;
    private EditText passwordInput;
    private ImageView showPwdIcon;
    /**
     * Holds the user returned by the last successful login, and may be null.
     */
    private User loggedUser;
    private UserManager userManager;

    public static InviteCodeLoginFragment newInstance() {
        return new InviteCodeLoginFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_invite_code;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initViews(View view) {
        setTitleText(R.string.user_login_114_code);
        inviteCodeInput = (EditText) findViewWithClick(R.id.etInputInviteCode);
        passwordInput = (EditText) findView(R.id.etPwd);
        showPwdIcon = (ImageView) findViewWithClick(R.id.ivShowPwd);
        // This transformation shows the password characters as typed, and the eye toggle switches
        // it later.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        agreementBox = (CheckBox) findViewWithClick(R.id.cbAgreement);
        // The agreement box starts checked, so confirm passes the agreement check unless the user
        // unticks it.
        agreementBox.setChecked(true);
        findViewWithClick(R.id.tvDisclaimer);
        TextView confirmTxt = (TextView) findViewWithClick(R.id.tvConfirm);
        confirmTxt.setText(getResources().getString(R.string.btnconfirm));
    }

    @Override
    protected void initData() {
        userManager = UserManager.getInstance();
        // Bundle.getBoolean returns false when the key is absent.
        fromLockPattern = getArguments().getBoolean("isFromLockPattern");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            switch (v.getId()) {
                case R.id.ivShowPwd:
                    PasswordToggle.toggle(passwordInput, showPwdIcon);
                    break;
                case R.id.tvDisclaimer:
                    MovementWebActivity.start(activity, "http://v.portal.example/wap_app.html",
                            getString(R.string.user_regist_user_agreement));
                    break;
                case R.id.tvConfirm:
                    login();
                    break;
            }
        }
    }

    private void login() {
        String inviteCode = inviteCodeInput.getEditableText().toString();

        // The checks run in order (code, then password, then agreement), and the first failure
        // shows one toast and stops.
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showLong(getString(R.string.user_login_114_code_not_null));
        } else {
            password = passwordInput.getEditableText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showLong(getString(R.string.user_password_not_null));
            } else if (!agreementBox.isChecked()) {
                ToastUtils.showLong(getActivity().getResources()
                        .getString(R.string.protocol_note));
            } else {
                        userManager.loginByInviteCode(inviteCode, password, new ResponseCallback<YjkBaseResponse<User>>(activity,
                                true) {
                    @Override
                    public void onRequestFail(int statusCode) {
                        ErrorMessages.getErrorMessage(activity, statusCode);
                    }

                    @Override
                    public void onResponseFail(YjkBaseResponse<User> response) {
                        super.onResponseFail(response);
                        ToastUtils.showLong(response.getMsg());
                        // A rejected login sets AppConfig.loginTime to the fixed value 1000L
                        // instead of the current time.
                        AppConfig.loginTime = 1000L;
                    }

                    @Override
                    public void onResponseSuccess(YjkBaseResponse<User> response, boolean isInMainThread) {
                        loggedUser = response.getResponse();
                        // When the response has no user, the name and user are not saved and the
                        // phone is stored as null, but the password and the logged-in flag are
                        // still saved.
                        if (loggedUser != null) {
                            userManager.saveUserName(loggedUser.getUserName());
                            userManager.saveUser(loggedUser);
                        }
                        String phone = loggedUser != null ? loggedUser.getPhoneNumber() : null;
                        userManager.savePassword(password);
                        userManager.savePhoneNumber(phone);
                        userManager.setLoggedIn(true);
                        // Records the login time in wall-clock milliseconds.
                        AppConfig.loginTime = System.currentTimeMillis();
                        if (fromLockPattern) {
                            //如果登录成功，清除手势
                            new LockPatternUtils().clearLock();
                            // The preference flag is cleared along with the lock, and then every
                            // activity tracked by AppManager is finished; the remaining steps
                            // below still run afterwards.
                            preferences.putBoolean("is_lockpattern", false);
                            AppManager.getInstance().finishAllActivity();
                        }
                        /*
                以下登录成功后调用的方法
                 */
                        IntegralManager.getInstance().syncIntegral();//积分
                        // Stores the quick-login flag as true after every successful login.
                        preferences.putBoolean("hasQuick", true);
                        recordLoginStatistics();
                        // RESULT_OK is set before closePage, so the caller sees the login as
                        // successful.
                        activity.setResult(Activity.RESULT_OK);
                        closePage();
                    }
                });
            }
        }
    }

    private void recordLoginStatistics() {
        // Sends a fixed behavior code through UploadBusiness, and no result is read or checked.
        UploadBusiness.uploadBehavior("2");
    }
}
