// Stand-in for UMeng analytics (com.umeng.analytics, not served in this API): an analytics service is
// not rebuilt; settings are kept and events, pages and errors go to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debug;
    private static boolean catchUncaught;
    private static long sessionContinueMillis = 30000;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaught = enable;
    }

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        if (debug) Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (debug) Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        if (debug) Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        if (debug) Log.d(TAG, "event " + eventId + " " + values);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, error);
    }
}
