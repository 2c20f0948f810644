/*
 * Launches this activity through ActivityNavigator without extras, either for a result with the
 * caller's request code or plainly. It supplies a new RegistFragment as its content through the
 * createFragment override of BasicFragmentActivity.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.user.RegistFragment;

public class RegistActivity extends BasicFragmentActivity {
    public static void startForResult(Activity activity, int requestCode) {
        ActivityNavigator.startForResult(activity, RegistActivity.class, requestCode);
    }

    public static void start(Context context) {
        ActivityNavigator.start(context, RegistActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return RegistFragment.newInstance();
    }

}
