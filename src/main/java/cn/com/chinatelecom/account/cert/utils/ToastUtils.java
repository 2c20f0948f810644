/*
 * Shows short toasts from any thread.
 */
package cn.com.chinatelecom.account.cert.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** A short toast, shown on the main thread from any thread. */
    public static void show(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Posting to the main looper lets background callbacks show a toast. The toast appears
        // later, so the context must still be valid at that point.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
