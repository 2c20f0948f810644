package com.zalvafen.vhealth.business.account;

import android.content.Context;

import com.zalvafen.vhealth.business.helper.LoginManager;

/**
 * Keeps the unified login fresh while a screen is shown.
 */
public class SessionManager {

    private static SessionManager instance;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Silent re-login with the saved login type; LoginManager.autoLogin skips it within 10 s of the
     * last one and when no valid login is saved.
     */
    public void refresh(Context context) {
        LoginManager.autoLogin(context, null);
    }
}
