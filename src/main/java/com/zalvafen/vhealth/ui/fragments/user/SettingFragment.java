/*
 * Registers four rows through findClickableView so taps reach onClick, which opens the matching
 * screen or logs out. Whether change password and log out show is read from LoginManager in
 * initViews and again on every onResume. Returning from a login or password screen therefore
 * updates them.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.ui.activities.user.AboutActivity;
import com.zalvafen.vhealth.ui.activities.user.ChangePwdActivity;
import com.zalvafen.vhealth.ui.activities.user.MessageSettingActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

/**
 * 设置: message settings, change password (logged in only), about, and log out.
 */
public class SettingFragment extends BaseFragment {

    /**
     * Both are set in initViews and null before that; updateLoginViews checks this through
     * changePwdRow alone.
     */
    private View changePwdRow;
    private View logoutButton;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_setting;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    public void initViews(View rootView) {
        getHeadBarItem("设置");
        findClickableView(R.id.rl_message_setting);
        findClickableView(R.id.rl_about);
        changePwdRow = findClickableView(R.id.rl_change_pwd);
        logoutButton = findClickableView(R.id.btn_logout);
        updateLoginViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginViews();
    }

    private void updateLoginViews() {
        if (changePwdRow == null) {
            return;
        }
        // Change password and log out share one visibility: both are hidden when logged out.
        int visibility = LoginManager.isLoggedOut() ? View.GONE : View.VISIBLE;
        changePwdRow.setVisibility(visibility);
        logoutButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, then the switch by view id; ids not listed do nothing here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_message_setting:
                MessageSettingActivity.openMessageActivity(activity);
                break;
            case R.id.rl_change_pwd:
                ChangePwdActivity.start(activity);
                break;
            case R.id.rl_about:
                ActivityLauncher.start(activity, AboutActivity.class);
                break;
            case R.id.btn_logout:
                LoginManager.logoutAll(activity);
                finishActivity();
                break;
            default:
                break;
        }
    }
}
