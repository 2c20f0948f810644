/*
 * Hosts the user information screen as a single UserInfoFragment supplied through createFragment.
 * It also offers static launch helpers that go through ActivityLauncher, with or without a result.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.fragments.user.UserInfoFragment;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return UserInfoFragment.newInstance();
    }

    public static void start(Context context) {
        ActivityLauncher.start(context, UserInfoActivity.class);
    }

    /**
     * Same as start; it only delegates to it.
     */
    public static void startActivity(Context context) {
        start(context);
    }

    /**
     * The bundle is passed to the launched activity, and the request code lets the calling
     * activity match the result in onActivityResult.
     */
    public static void startForResult(Activity activity, Bundle bundle, int requestCode) {
        ActivityLauncher.launchActivityForResult(activity, UserInfoActivity.class, bundle, requestCode);
    }


}
