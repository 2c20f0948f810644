package com.zalvafen.vhealth.business.state;

import android.app.Activity;
import android.content.Context;

import com.zalvafen.vhealth.business.otto.BusProvider;

/**
 * The main screen's link to the app-wide state events: while attached, the screen is registered
 * on the otto bus (as the legacy tab home registered itself when it opened and unregistered when
 * it closed). One screen is attached at a time; attaching another first detaches the previous.
 */
public class StateManager {

    private static StateManager instance;

    private Activity attached;

    private StateManager() {
    }

    public static synchronized StateManager getInstance(Context context) {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        if (attached == activity) {
            return;
        }
        detach();
        BusProvider.register(activity);
        attached = activity;
    }

    public void detach() {
        if (attached != null) {
            BusProvider.unregister(attached);
            attached = null;
        }
    }
}
