package com.zalvafen.vhealth.business.session;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.login.LoginBusiness;

/**
 * Wake-up session work: restores the saved account login and refreshes the unified login.
 */
public class SessionBusiness {

    /**
     * Logs in again with the saved phone number and password (LoginBusiness state 0: only when
     * automatic login is on and the last login has run out).
     */
    public static void initSession() {
        UserManager user = UserManager.getInstance();
        LoginBusiness.getInstance().asyncLoginByPass(0, user.getPhoneNumber(), user.getPassword(), null);
    }

    /**
     * Silent unified re-login with the saved login type (LoginManager.autoLogin, 10 s cooldown).
     */
    public static void refreshSession() {
        LoginManager.autoLogin(YjkApplication.getContext(), null);
    }
}
