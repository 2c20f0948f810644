/*
 * Shows a long toast at once, then a main-looper handler shows it again every three seconds while
 * a full interval still fits before the end time, and finally cancels it when the remaining time
 * runs out.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for a given time: it is shown again until the time is up, then cancelled.
 */
public class CustomToast {
    private static final long REPEAT_MS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomToast(Context context) {
        this.context = context;
    }

    public void show(String message, long durationMs) {
        if (context == null) {
            return;
        }
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        final long end = System.currentTimeMillis() + durationMs;
        toast.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With durationMs 7000: at 3 s, 6000 is within 7000, so it shows again; at 6 s,
                // 9000 is past it, so the cancel is posted 1000 ms later.
                if (System.currentTimeMillis() + REPEAT_MS <= end) {
                    toast.show();
                    handler.postDelayed(this, REPEAT_MS);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, Math.max(0, end - System.currentTimeMillis()));
                }
            }
        }, REPEAT_MS);
    }
}
