/*
 * Log helpers that pass tag, message and throwable straight to android.util.Log at debug, warning
 * or error level, plus a short toast that may be requested from any thread.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/** The account library's log, and its toasts. */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** A short toast on the main thread. */
    public static void showToast(final Context context, final String msg) {
        // A null context shows nothing and raises no error.
        if (context == null) {
            return;
        }
        // Posting to the main looper makes the call valid from background threads; the toast
        // appears later, once the main thread runs the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
