/*
 * Its only starter launches it for a result, forwarding the caller's bundle and request code to
 * ActivityNavigator. The content is a new SmsLoginFragment returned by createFragment, with no
 * other state kept here.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.SmsLoginFragment;

public class SmsLoginActivity extends BasicFragmentActivity {
    public static void start(Activity activity, Bundle bundle, int requestCode) {
        ActivityNavigator.startForResultWithBundle(activity, SmsLoginActivity.class, bundle, requestCode);
    }

    @Override
    public Fragment createFragment() {
        return SmsLoginFragment.newInstance();
    }
}
