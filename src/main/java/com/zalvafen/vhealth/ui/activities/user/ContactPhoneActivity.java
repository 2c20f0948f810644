/*
 * Opens the screen for entering a contact phone number, with a ContactPhoneFragment as its body.
 * Each public entry point builds its own Bundle and passes it to the private launch method. One
 * puts in an existing number, one marks a third-party-login binding flow, and one sends an empty
 * Bundle.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.ContactPhoneFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

/**
 * 填写手机号码页面-Activity
 */
public class ContactPhoneActivity extends BasicFragmentActivity {

    /**
     * 跳转到联系电话页面
     *
     * @param phoneNumberEXT 手机号码
     */
    public static void startActivity(Context context, String phoneNumberEXT) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumberExt", phoneNumberEXT);
        launch(context, bundle);
    }

    /**
     * 跳转到联系电话页面
     */
    public static void startActivity(Context context, boolean isThirdPartLogin) {
        Bundle bundle = new Bundle();
        // The binding flow also sets "callBack" to true and takes its title from the
        // user_bind_phone_num string resource, so the context must be able to resolve resources.
        bundle.putBoolean("isthirdpartlogin", isThirdPartLogin);
        bundle.putBoolean("callBack", true);
        bundle.putString("title", context.getString(R.string.user_bind_phone_num));
        launch(context, bundle);
    }

    /** With no number given; the fragment reads its arguments, so they are never null. */
    public static void start(Context context) {
        launch(context, new Bundle());
    }

    /**
     * Single launch path for all three entry points, so they all open the screen the same way.
     */
    private static void launch(Context context, Bundle bundle) {
        ActivityLauncher.launchActivity(context, ContactPhoneActivity.class, bundle);
    }

    @Override
    public Fragment createFragment() {
        return ContactPhoneFragment.newInstance();
    }
}
