/*
 * Hosts the user edit screen as a UserEditFragment and provides static launchers. startWithType
 * builds a bundle with type set to 1 and routes through startInternal, which picks a plain launch
 * or a launch for result depending on whether a request code was given.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.fragments.user.UserEditFragment;

public class UserInfoEditActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return UserEditFragment.newInstance();
    }

    public static void start(Context context ,Bundle data) {
        ActivityLauncher.start(context, UserInfoEditActivity.class, data);
    }

    public static void startForResult(Activity activity ,Bundle data ,int requestCode) {
        ActivityLauncher.startForResult(activity, UserInfoEditActivity.class, data ,requestCode);
    }

    /**
     * requestCode is an Integer so callers can pass null to launch without expecting a result.
     */
    public static void startWithType(Activity activity,Integer requestCode) {
        Bundle bundle = new Bundle();
        // Whatever reads "type" from the launch bundle receives the value 1 from this entry point.
        bundle.putInt("type" ,1);
        startInternal(activity ,requestCode ,bundle);
    }

    private static void startInternal(Activity activity ,Integer requestCode ,Bundle data){
        // requestCode is unboxed only in the else branch, so a null value selects the plain start
        // and is never unboxed.
        if (requestCode == null){
            UserInfoEditActivity.start(activity ,data);
        }else{
            UserInfoEditActivity.startForResult(activity ,data ,requestCode);
        }
    }
}
