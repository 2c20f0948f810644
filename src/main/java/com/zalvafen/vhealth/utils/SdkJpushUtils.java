package com.zalvafen.vhealth.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Tells the push SDK (JPush) when a screen comes to the front and leaves it, for its usage
 * statistics; screens call these from their onResume / onPause.
 */
public final class SdkJpushUtils {

    private SdkJpushUtils() {
    }

    public static void onResume(Context context) {
        JPushInterface.onResume(context);
    }

    public static void onPause(Context context) {
        JPushInterface.onPause(context);
    }
}
