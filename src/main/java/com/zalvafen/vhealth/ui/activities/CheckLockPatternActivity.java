/*
 * Asks the user to draw their unlock pattern and acts on the result in one of two modes, chosen by
 * the "isFromSetting" extra. In settings mode, a correct pattern clears the stored lock and sets
 * "is_lockpattern" to false. Leaving in that mode closes only this screen and keeps the flag true.
 * In normal mode, a correct pattern closes the screen, wrong attempts are counted, and leaving
 * exits the whole app. The "forget" link and the seventh wrong attempt both empty the login token
 * and open login. "Reset" opens ResetLockPatternActivity.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

public class CheckLockPatternActivity extends Activity {

    private LockPatternView lockPatternView;
    private LockPatternUtils checker;
    /**
     * Counts wrong attempts made outside settings mode. Nothing on this screen resets it, so it
     * keeps counting for the activity's whole lifetime.
     */
    private int errorCount = 0;
    private TextView resetView;
    private TextView forgetView;
    private LinearLayout menuLayout;
    private LinearLayout contentLayout;
    private RelativeLayout titleLayout;
    private TextView lackTitleView;
    private TextView titleView;

    /**
     * Read once in onCreate. It selects the title texts, what a correct or wrong pattern does, and
     * whether leaving finishes this activity or exits the app.
     */
    private boolean fromSetting;

    private PrefsStore preferenceHelper;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events are consumed, so the back key cannot dismiss the lock. Any other key
        // event first runs the same leave path as the menu layout and is then dispatched normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (fromSetting) {
            preferenceHelper.putBoolean("is_lockpattern", true);
            AppManager.getInstance().finishActivity(CheckLockPatternActivity.this);
        } else {
            AppManager.getInstance().exitApp((Context) CheckLockPatternActivity.this);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lockpattern);
        AppManager.getInstance().addActivity(CheckLockPatternActivity.this);


        preferenceHelper = PrefsStore.getInstance();
        // Set to false each time this screen is created.
        preferenceHelper.putBoolean("is_presshome", false);

        fromSetting = getIntent().getBooleanExtra("isFromSetting", false);


        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        contentLayout = (LinearLayout) findViewById(R.id.layoutcon);
        menuLayout = (LinearLayout) findViewById(R.id.menulayout);
        titleView = (TextView) findViewById(R.id.tvtitle);
        lackTitleView = (TextView) findViewById(R.id.tv_lacktitle);
        forgetView = (TextView) findViewById(R.id.forgetpattern);
        resetView = (TextView) findViewById(R.id.resetpattern);
        if (fromSetting) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText("确认手势密码");
            lackTitleView.setText("请输入您的初始解锁图案");
        } else {
            titleLayout.setVisibility(View.GONE);
            lackTitleView.setText("请输入手势密码");
        }
        contentLayout.setVisibility(View.VISIBLE);

        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same reset as the seventh wrong attempt in normal mode: it sets the
                // lock interval, empties the login token and starts login with the
                // "isFromLockPattern" flag.
                AppConfig.lockInterval = 1000L;
                UserManager.getInstance().setLoginToken("");
                LoginActivity.startWithFlag(CheckLockPatternActivity.this, "isFromLockPattern");
            }
        });
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckLockPatternActivity.this, ResetLockPatternActivity.class);
                // Passes the current mode on to the reset screen as the same extra key.
                intent.putExtra("isFromSetting", fromSetting);
                startActivity(intent);
            }
        });



        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSetting) {
                    // Leaving settings mode without a correct pattern stores "is_lockpattern" as
                    // true, while the success path stores it as false.
                    preferenceHelper.putBoolean("is_lockpattern", true);
                    AppManager.getInstance().finishActivity(CheckLockPatternActivity.this);
                } else {
                    AppManager.getInstance().exitApp((Context) CheckLockPatternActivity.this);
                }
            }
        });
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        checker = new LockPatternUtils();
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                lackTitleView.setText("");
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                // -1: invalid input from the view, 0: wrong pattern, otherwise: correct
                int state = checker.checkPattern(pattern);
                // The -1 case matches on its own label even though it is written after default,
                // because label order does not change which label matches. Only 0 counts as a
                // wrong pattern; any other value counts as correct.
                switch (state) {
                    case 0:
                        // In settings mode wrong attempts are never counted, so they have no
                        // limit.
                        if (fromSetting) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            lackTitleView.setTextColor(getResources().getColor(R.color.red));
                            lackTitleView.setText("手势密码错误");
                        } else if (errorCount < 6) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            lackTitleView.setTextColor(getResources().getColor(R.color.red));
                            lackTitleView.setText("手势密码错误");
                            errorCount++;
                        } else {
                            AppConfig.lockInterval = 1000L;
                            UserManager.getInstance().setLoginToken("");
                            LoginActivity.startWithFlag(CheckLockPatternActivity.this, "isFromLockPattern");
                        }
                        break;
                    default:
                        if (fromSetting){
                            // A correct pattern in settings mode removes the stored pattern and
                            // marks the lock off before the screen closes.
                            checker.clearLock();
                            preferenceHelper.putBoolean("is_lockpattern", false);
                        }
                        AppManager.getInstance().finishActivity(CheckLockPatternActivity.this);
                        break;
                    case -1:
                        MethodUtil.toast(CheckLockPatternActivity.this, "手势控件获取参数异常");
                        break;
                }
            }
        });
    }


}
