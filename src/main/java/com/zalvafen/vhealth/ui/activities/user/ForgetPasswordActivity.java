/*
 * Opens the forgotten-password screen, with a ForgetPasswordFragment as its body. The two
 * convenience methods each put one value into a new Bundle, an int "transtType" or a pre-filled
 * phone number. Both then call the Bundle overload, which is the only one that calls
 * ActivityLauncher.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.ForgetPasswordFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BasicFragmentActivity {
    @Override
    public Fragment createFragment() {
        return ForgetPasswordFragment.newInstance();
    }

    /**
     * 跳转到密码页面
     */
    public static void startActivity(Context context, Bundle bundle) {
        // Callers may pass a Bundle they built themselves; it is handed to the launcher unchanged.
        ActivityLauncher.launchActivity(context, ForgetPasswordActivity.class, bundle);
    }

    /**
     * 跳转到密码页面，传类别
     */
    public static void startActivity(Context context, int _transtType) {
        Bundle bundle = new Bundle();
        bundle.putInt("transtType", _transtType);
        // Goes through the Bundle overload so the launch call stays in one place.
        startActivity(context, bundle);
    }

    /**
     * 跳转到密码页面，带上已填的手机号 (the fragment reads it as "phoneNumber").
     */
    public static void start(Context context, String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        startActivity(context, bundle);
    }
}
