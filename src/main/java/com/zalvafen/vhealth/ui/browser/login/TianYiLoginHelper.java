package com.zalvafen.vhealth.ui.browser.login;

import android.app.Activity;

import com.zalvafen.vhealth.business.helper.LoginManager;

/**
 * The "log in with Tianyi (China Telecom) account" button: it is
 * {@link LoginManager#autoLoginByTianyi}, bound to the screen until released.
 */
public class TianYiLoginHelper {
    private Activity activity;

    private TianYiLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        if (activity != null && !activity.isFinishing()) {
            LoginManager.autoLoginByTianyi(activity);
        }
    }

    /** Drops the screen; later login calls do nothing. */
    public void release() {
        activity = null;
    }

    public static class TianYiLoginHelperBuilder {
        public TianYiLoginHelper build(Activity activity) {
            return new TianYiLoginHelper(activity);
        }
    }
}
