// Stand-in for the JPush push SDK (cn.jiguang jpush, not served): a push service is not rebuilt. It keeps
// the app's settings (builders, stop/resume state) in memory; no registration with a push server is
// made, so there is no registration id, and tag/alias requests are answered as not reachable.
// Pushes would arrive as the broadcasts service/MyReceiver already handles (the action and extra names below).
package cn.jpush.android.api;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** The SDK's "server not reachable / timed out" answer to tag and alias requests. */
    public static final int ERROR_NOT_REACHABLE = 6002;

    private static boolean initialized;
    private static boolean stopped = true;
    private static boolean debugMode;
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    private static CustomPushNotificationBuilder defaultBuilder;

    public static synchronized void init(Context context) {
        initialized = true;
        stopped = false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void stopCrashHandler(Context context) {
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        if (initialized) {
            stopped = false;
        }
    }

    /** Empty: the device is never registered with a push server here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NOT_REACHABLE, alias, tags);
            }
        });
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    public static synchronized void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** Page-statistics hooks of the SDK: no push server here, so nothing is reported. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
