/*
 * Opens the login screen, with a YjkLoginFragment as its body, and allows at most one launch at a
 * time. A static flag is set when startActivity launches the screen and cleared when the activity
 * is destroyed. Calls made while it is set do nothing.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.ui.fragments.user.YjkLoginFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;

import java.util.concurrent.atomic.AtomicBoolean;

public class YjkLoginActivity extends BasicFragmentActivity {
    // Prevents the login screen from being opened more than once at a time
    private static final AtomicBoolean launchGuard = new AtomicBoolean(false);

    public static void startActivity(Context context) {
        // getAndSet(true) returns the old value: the first caller sees false and launches, and
        // every later caller sees true and returns until onDestroy clears it.
        if (!launchGuard.getAndSet(true)) ActivityLauncher.startActivity(context, YjkLoginActivity.class);
    }

    @Override
    public Fragment createFragment() {
        return YjkLoginFragment.newInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so that the next startActivity call can open the screen
        // again.
        launchGuard.set(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
