/*
 * Settings screen with three switches stored in spUtil preferences and a change-password entry.
 * The push switch saves its state and stops or resumes JPush at once, and the network-tips switch
 * only saves its state. The lock-pattern switch never writes its preference; it opens the set or
 * check screen, and onResume reads "is_lockpattern" back so the switch shows what that screen
 * left. The change-password row is hidden when MethodUtil.isNeedLogin returns true, and opens
 * ChangePwdActivity only when the stored number passes the phone-number check.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

/**
 * 功能 : 设置界面
 */

public class SettingActivity extends SuperActivity implements View.OnClickListener {

    private ShSwitchView cb;
    private ShSwitchView cb_network;
    private ShSwitchView cb_lockpattern;
    private RelativeLayout rlChangePassword;

    /**
     * Filled from the "number" preference in initBody, defaulting to empty, and checked before
     * opening the password change screen.
     */
    private String number = "";

    @Override
    public int setContentLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        number = spUtil.getString("number", "");
        cb = (ShSwitchView) findViewById(R.id.cb);
        cb_network = (ShSwitchView) findViewById(R.id.cb_network);
        cb_lockpattern = (ShSwitchView) findViewById(R.id.cb_lockpattern);

        // Defaults when nothing is stored yet: push on, network tips on, lock pattern off.
        Boolean isAutoPush = spUtil.getBoolean("isAutoPush", true);
        Boolean isNetworkTips = spUtil.getBoolean("is_network_tips", true);
        Boolean islockpattern = spUtil.getBoolean("is_lockpattern", false);

        cb.setOn(isAutoPush);
        cb_network.setOn(isNetworkTips);
        cb_lockpattern.setOn(islockpattern);

        cb.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The preference is saved before the push service is stopped or resumed, so the
                // saved value follows the switch even if that call fails.
                spUtil.putBoolean("isAutoPush", isOn);
                if (isOn) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });

        cb_network.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                spUtil.putBoolean("is_network_tips", isOn);
            }
        });

        cb_lockpattern.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Turning the switch on opens pattern setup, and turning it off opens the pattern
                // check with isFromSetting set.
                if (isOn) {
                    Intent it = new Intent(SettingActivity.this, SetLockPatternActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(SettingActivity.this, CheckLockPatternActivity.class);
                    it.putExtra("isFromSetting", true);
                    startActivity(it);
                }
            }
        });

        rlChangePassword = (RelativeLayout) findViewById(R.id.layout_change_login_pwd);
        rlChangePassword.setOnClickListener(this);
        // The row's visibility is set once here from the login requirement, while the click
        // handler still checks the number.
        setModifyPwdState(rlChangePassword);
    }


    /**
     * 根据是否需要登录设置修改密码入口的显示
     *
     * @param v 修改密码按钮
     */
    private void setModifyPwdState(View v) {
        if (MethodUtil.isNeedLogin()) {
            ViewUtils.hide(v);
        } else {
            ViewUtils.show(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新锁屏设置状态
        Boolean islockpattern = spUtil.getBoolean("is_lockpattern", false);
        // The lock screens may leave "is_lockpattern" unchanged, for example when cancelled, so
        // the switch is reset from the stored value whenever this screen comes back.
        cb_lockpattern.setOn(islockpattern);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_login_pwd://修改密码
                // Any number that fails the phone-number check, including the empty default, gets
                // a toast instead of the password screen.
                if (!MethodUtil.isPhoneNumber(number)) {
                    MethodUtil.toast(mContext, "不允许修改密码!");
                } else {
                    MethodUtil.startActivity(mContext, ChangePwdActivity.class);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public String setTitle() {
        return "设置";
    }

}
