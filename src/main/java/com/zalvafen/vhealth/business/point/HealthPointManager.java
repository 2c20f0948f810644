package com.zalvafen.vhealth.business.point;

import com.zalvafen.vhealth.util.PrefsStore;

/**
 * The user's health-point balance as last stored by the points screens (preference key
 * "healthpoint", written by HealthPointActivity, UserFragment and the exchange screens).
 */
public class HealthPointManager {

    public static int getHealthPoints() {
        return PrefsStore.getInstance().getInt("healthpoint", 0);
    }
}
