/*
 * Tells whether the device runs Jelly Bean (API 16) or later.
 */
package com.zalvafen.vhealth.util2;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtils {

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
