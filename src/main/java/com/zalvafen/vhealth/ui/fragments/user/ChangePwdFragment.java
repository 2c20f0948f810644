/*
 * Lets a logged-in user change their password. Three inputs are checked in a fixed order, and only
 * the first problem found is reported as a toast. When all checks pass, the old and new passwords
 * are sent as MD5 hex digests to the change-password command. On success the stored user is
 * cleared and a dialog appears: confirming opens LoginActivity with a finish-all flag and closes
 * this page, and cancelling only closes the page.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

public class ChangePwdFragment extends BaseFragment {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private UserManager userManager;

    @Override
    protected void initData() {
        super.initData();
        // The singleton is cached here so onPasswordChanged can clear the session after the server
        // accepts the change.
        userManager = UserManager.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_change_pwd;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public void initViews(View view) {
        setTitleText(R.string.user_changepwd_title);
        // The fields are looked up once, and submitPasswordChange reads their current text on
        // every confirm tap.
        oldPwdInput  = (EditText) findView(R.id.etOldpwd);
        newPwdInput       = (EditText) findView(R.id.etNewpwd);
        confirmPwdInput = (EditText) findView(R.id.etConfirmNewpwd);
        findViewWithClick(R.id.tvConfirm);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The null guard keeps getId from being called on a missing view; any other id is ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.tvConfirm:
                    submitPasswordChange();
                    break;
            }
        }
    }

    private void submitPasswordChange() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();

        // The order of checks decides which message appears. For example, old "abc123" with new
        // "abc123" shows the must-differ toast even when the confirmation is empty, because that
        // check comes before the empty-confirmation check.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showLong(R.string.user_changepwd_tips_origil_pwd_notnull);
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showLong(R.string.user_changepwd_tips_new_pwd_notnull);
        } else if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && oldPwd.equals(newPwd)) {
            ToastUtils.showLong(R.string.user_changepwd_tips_new_old_not_same);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showLong(R.string.user_changepwd_tips_confirm_pwd_notnull);
        } else if (6 > newPwd.length()
                && 6 > confirmPwd.length()) {
            ToastUtils.showLong(getString(R.string.user_regist_pwd_more_six));
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showLong(R.string.user_changepwd_tips_pwd_must_same);
        } else {
            // Only the MD5 hex digests of the UTF-8 passwords go into the parameters, never the
            // plain text.
            new HttpRequest.RequestBuilder()
                    .tag((Object) HttpRequest.createTag("ChangePwdFragment", "asyncChangePwd"))
                    .addParam("oldpassword", CryptoUtils.md5Hex(oldPwd, "UTF-8"))
                    .addParam("newpassword", CryptoUtils.md5Hex(newPwd, "UTF-8"))
                    .requestName("ChangePwdFragment-asyncChangePwd")
                    .command(UserUrl.CMD_CHANGEPASSWORD)
                    .build().enqueue(new ResponseCallback<BaseResponse>(activity, true) {
                @Override
                public void onRequestFail(int statusCode) {
                    super.onRequestFail(statusCode);
                    ErrorMessages.getErrorMessage(activity, statusCode);
                }

                @Override
                public void onResponseFail(BaseResponse response) {
                    super.onResponseFail(response);
                    // The server's own message text is shown unchanged.
                    ToastUtils.showLong(response.getMsg());

                }

                @Override
                public void onResponseSuccess(BaseResponse response, boolean isInMainThread) {
                    super.onResponseSuccess(response, isInMainThread);
                    // The follow-up runs only after the base success handling has finished.
                    onPasswordChanged();
                }
            });
        }
    }

    private void onPasswordChanged() {
        // The session is cleared before the dialog is shown, so the user is logged out whichever
        // button they press.
        userManager.clearUser();

        ConfirmDialog2.create(getString(R.string.user_changepwd_tips_success), activity,
                new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Bundle bundle = new Bundle();
                        // LoginActivity receives LOGIN_FINISH_ALL set to true, and this page then
                        // closes behind it.
                        bundle.putBoolean("LOGIN_FINISH_ALL", true);
                        LoginActivity.startWithBundle(activity,bundle);

                        closePage();

                    }

                    @Override
                    public void onCancel() {
                        closePage();
                    }
                }).show();
    }
}
