/*
 * Offers several launch paths for this activity: for a result, plain, or with a bundle. The
 * content is always a new LoginFragment.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.LoginFragment;

public class LoginActivity extends BasicFragmentActivity {
    public static void startForResult(Activity activity, int requestCode) {
        ActivityNavigator.startForResult(activity, LoginActivity.class, requestCode);
    }

    public static void start(Context context) {
        ActivityNavigator.start(context, LoginActivity.class);
    }

    /**
     * Shared by startWithCmd and startWithFlag, which build their bundle and delegate here.
     */
    public static void startWithBundle(Context context, Bundle bundle) {
        ActivityNavigator.startWithBundle(context, LoginActivity.class, bundle);
    }

    /**
     * Wraps cmd as a string extra under the key cmd.
     */
    public static void startWithCmd(Context context, String cmd) {
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        startWithBundle(context, bundle);
    }

    /**
     * The flag argument is the extra's key, not its value, so startWithFlag(context, "a") sends
     * the extra a = true.
     */
    public static void startWithFlag(Context context, String flag) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(flag, true);
        startWithBundle(context, bundle);
    }

    @Override
    public Fragment createFragment() {
        return LoginFragment.newInstance();
    }

}
