// Stand-in for the CN21 UED APM analytics SDK (com.cn21.ued.apm agent, not served): an analytics
// service is not rebuilt. Settings are kept; page, touch, event and network measurements are
// written to the log only.
package com.cn21.ued.apm.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Map;

/**
 * Stores settings in static fields; after uxStartAgent sets the started flag, fragment resume,
 * pause, visibility and custom-event calls are logged, while touch and focus calls do nothing.
 */
public class UEDAgent {
    private static final String TAG = "UEDAgent";
    private static String pid = "";
    private static String key = "";
    private static String channel = "";
    private static String userId = "";
    private static boolean started;

    public static void pidConfig(String value) { pid = value; }
    public static void keyConfig(String value) { key = value; }
    public static void channelConfig(String value) { channel = value; }
    public static void setUserId(String value) { userId = value; }

    public static void uxStartAgent(Context context) {
        started = true;
        Log.d(TAG, "started, channel " + channel);
    }

    public static void uxOnFragmentResume(Object fragment) {
        if (started) Log.d(TAG, "resume " + fragment.getClass().getSimpleName());
    }

    public static void uxOnFragmentPause(Object fragment) {
        if (started) Log.d(TAG, "pause " + fragment.getClass().getSimpleName());
    }

    public static void uxOnHiddenChanged(Object fragment, boolean hidden) {
        if (started) Log.d(TAG, (hidden ? "hidden " : "shown ") + fragment.getClass().getSimpleName());
    }

    public static void uxDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static void uxOnWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Map<String, String> params, String label) {
        if (started) Log.d(TAG, "event " + eventId + " " + params + " user " + userId);
    }
}
