/*
 * Shows toasts through one reused Toast built on the application context, so a new message
 * replaces the visible one instead of queuing behind it. Every public method ends in showToast.
 * The int overloads first resolve a string resource through the application class, toast() picks
 * the duration from message length, and the other helpers fix the duration.
 */
package com.zalvafen.vhealth.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvafen.vhealth.YjkApplication;

public class ToastUtils {
    /**
     * Shared by all calls; it is null before the first show and again after mCancelToast runs.
     */
    private static Toast mToast;
    /**
     * Bound to the main looper, so the reset runnable always runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Runnable mCancelToast = new Runnable() {
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    public static void toast(int sid) {
        // Ids of 1 or less are skipped with no toast.
        if (sid > 0x01) {
            toast(YjkApplication.getMString(sid));
        }
    }

    /**
     * 显示Toast 内容过长则长 Toast
     */
    public static void toast(String msg) {
        if (!android.text.TextUtils.isEmpty(msg)) {
            // Messages shorter than 36 characters get LENGTH_SHORT. Example: 35 characters shows
            // short and 36 shows long.
            showToast(msg, msg.length() < 36 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        }
    }

    // Names the screens call; each behaves like toast().
    public static void show(String msg) {
        toast(msg);
    }

    public static void show(int sid) {
        toast(sid);
    }

    public static void showError(String msg) {
        toast(msg);
    }

    public static void showRes(int sid) {
        toast(sid);
    }

    public static void showShort(int sid) {
        showShortToast(sid);
    }

    public static void showLong(int sid) {
        if (sid > 0x01) {
            showLong(YjkApplication.getMString(sid));
        }
    }

    public static void showLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(int sid) {
        if (sid > 0x01) {
            showShortToast(YjkApplication.getMString(sid));
        }
    }

    public static void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    private static void showToast(String message, int LENGTH) {
        if (!android.text.TextUtils.isEmpty(message)) {
            // Each show pushes the reset back by the toast's duration. Once that passes quietly the
            // Toast is cancelled and dropped, and the next call builds a fresh one.
            mHandler.removeCallbacks(mCancelToast);
            if (mToast == null) {
                mToast = Toast.makeText(YjkApplication.getContext(), message, LENGTH);
            } else {
                mToast.setText(message);
                mToast.setDuration(LENGTH);
            }
            // 3500 and 2000 ms match Android's long and short toast durations.
            mHandler.postDelayed(mCancelToast, LENGTH == Toast.LENGTH_LONG ? 3500 : 2000);
            mToast.show();
        }
    }
}
