/*
 * Hosts one fragment, created by the subclass, in the subContent container of a shared layout.
 * initBody passes the launch intent's extras to it as arguments. The activity forwards activity
 * results to the fragment, asks it first about back presses and uses its head bar title as the
 * analytics page name. A touch outside a focused EditText hides the soft keyboard. The default
 * title stub stays off unless showDefaultTitle is overridden.
 */
package com.zalvafen.vhealth.module.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.util.LogUtils;

/**
 * 只有单个Fragment的基础Activity
 */

public abstract class BasicFragmentActivity extends SuperActivity {

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_fragment_base;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new extras rather than
        // those of the first launch.
        setIntent(intent);
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initBody() {
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = createFragment();
        // The fragment always receives a non-null Bundle, even when the intent carries no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        fragment.setArguments(bundle);
        // The fragment is added without addToBackStack, so it creates no back stack entry.
        transaction.add(R.id.subContent, fragment).commit();
    }


    public Fragment getCurrentFragment() {
        // Returns the fragment now in subContent, or null if none has been attached yet.
        return getSupportFragmentManager().findFragmentById(R.id.subContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment doctorFragment = getCurrentFragment();
        if (null != doctorFragment) {
            // Passes the result on to the hosted fragment, if there is one.
            doctorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseFragment) {
            //当前Fragment已处理返回事件时直接返回
            boolean isNeedReSendRequest = ((BaseFragment) currentFragment).shouldCheckNetwork();
            if (isNeedReSendRequest) {
                return;
            }
        }
        if (currentFragment instanceof com.zalvafen.vhealth.ui.fragments.BaseFragment
                && ((com.zalvafen.vhealth.ui.fragments.BaseFragment) currentFragment).onBackPressed()) {
            return;
        }

        // With at most one back stack entry the activity finishes instead of popping. This covers
        // the fragment from initBody, which adds no entry.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            try {
                // An exception from the default handling is logged and not rethrown, so that press
                // then does nothing further.
                super.onBackPressed();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * 说明：点击非软键盘之外的地方隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so hiding the keyboard
        // never stops the touch itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                hideSoftKeyboard(token);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在获得焦点的EditText之外
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left
                            + v.getWidth();
            // Bounds come from the view's window position and size. The comparison is strict, so a
            // touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点击的是EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则不隐藏键盘
        return false;
    }


    private void hideSoftKeyboard(IBinder token) {
        // A null token, as for a view not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getAnalyticsPageName() {
        Fragment currentFragment = getCurrentFragment();
        // Any other fragment, or none, falls back to the parent's page name.
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            return ((BaseFragment) currentFragment).getHeadBarTitle();
        } else {
            return super.getAnalyticsPageName();
        }
    }

    public abstract Fragment createFragment();

    /**
     * Whether the root page's default title bar stub is inflated; the fragments draw their own
     * head bar, so it is off unless a subclass asks for it.
     */
    protected boolean showDefaultTitle() {
        return false;
    }

    @Override
    protected boolean hasTitleStub() {
        // Links the parent's title stub to showDefaultTitle, so subclasses override that method
        // instead.
        return showDefaultTitle();
    }

    /**
     * Whether the screen may be closed by a swipe from its edge. The host has no swipe-back
     * layer of its own, so this only records the subclass's choice.
     */
    protected boolean isSlideBackEnabled() {
        return true;
    }
    
}
