package com.zalvafen.vhealth.business.launch;

import com.zalvafen.vhealth.business.session.SessionBusiness;

/**
 * The login steps of the splash screen, on the session work the wake-up screen does
 * (SessionBusiness): the saved account login is restored when the app starts, and the unified
 * login is refreshed when the main screen is entered.
 */
public final class LoginGate {

    private LoginGate() {
    }

    public static void onAppStart() {
        SessionBusiness.initSession();
    }

    public static void onEnterMain() {
        SessionBusiness.refreshSession();
    }
}
