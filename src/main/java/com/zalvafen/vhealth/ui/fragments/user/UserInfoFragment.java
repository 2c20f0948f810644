/*
 * Shows the stored user's details, read from LoginManager when the views are bound and again on
 * each onResume, so edits made in UserInfoEditActivity appear on return. Taps on three rows go
 * through edit. A logged-out user is sent to login; otherwise edit passes the field's type number
 * under "type".
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.user.UserInfoEditActivity;
import com.zalvafen.vhealth.util2.DesensitizationUtils;

/**
 * 个人信息: the logged-in user's nickname, phone, id card and e-mail; nickname, id card and e-mail
 * open UserInfoEditActivity (types 1, 2 and 3 of UserEditFragment).
 */
public class UserInfoFragment extends BaseFragment {

    /**
     * Bound in initViews; a null nicknameText tells showUserInfo the views are not there yet.
     */
    private TextView nicknameText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView emailText;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    public void initViews(View rootView) {
        getHeadBarItem("个人信息");
        nicknameText = findView(R.id.tv_nickname);
        phoneText = findView(R.id.tv_phone);
        idCardText = findView(R.id.tv_id_card);
        emailText = findView(R.id.tv_email);
        findClickableView(R.id.rl_nickname);
        findClickableView(R.id.rl_id_card);
        findClickableView(R.id.rl_email);
        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserInfo();
    }

    private void showUserInfo() {
        if (nicknameText == null) {
            return;
        }
        UnifiedUserInfo user = LoginManager.getUserInfo();
        // No stored user clears all four fields rather than keeping the last user's values.
        if (user == null) {
            nicknameText.setText("");
            phoneText.setText("");
            idCardText.setText("");
            emailText.setText("");
            return;
        }
        nicknameText.setText(user.getUserName());
        // The phone number comes from LoginManager, not from the user object.
        phoneText.setText(LoginManager.getPhoneNumber());
        String idCard = user.getIdentityCard();
        // Masked so only the last six characters stay readable; an empty or null number shows
        // blank and is never passed to the masker.
        idCardText.setText(TextUtils.isEmpty(idCard) ? "" : DesensitizationUtils.maskAllButLastSix(idCard));
        emailText.setText(user.getEmail());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_nickname:
                edit(1);
                break;
            case R.id.rl_id_card:
                edit(2);
                break;
            case R.id.rl_email:
                edit(3);
                break;
            default:
                break;
        }
    }

    private void edit(int type) {
        // Checked at tap time, so a session that ended while the page was open leads to login
        // instead of the editor.
        if (LoginManager.isLoggedOut()) {
            LoginManager.startLogin(activity);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        UserInfoEditActivity.start(activity, bundle);
    }
}
