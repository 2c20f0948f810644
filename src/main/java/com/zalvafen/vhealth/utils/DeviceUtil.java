package com.zalvafen.vhealth.utils;

import android.os.Build;

/**
 * Platform checks for the web pages that are drawn whole (for capture):
 * WebView.enableSlowWholeDocumentDraw exists from Lollipop on.
 */
public class DeviceUtil {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether the WebView has to be switched to drawing the whole document.
     */
    public static boolean needsSlowDraw() {
        return isLollipopOrLater();
    }
}
