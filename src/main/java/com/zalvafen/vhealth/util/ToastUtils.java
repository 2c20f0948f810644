/*
 * Shows one shared toast at a time, handing each message to YjkApplication.runOnMainThread first.
 * When the app may post notifications, it builds a Toast with a custom layout and shows it
 * normally; otherwise it attaches the toast's view straight to the WindowManager as a toast
 * window. A later call while one is live only swaps the text. Each call resets a 2-second timer,
 * after which hideRunnable removes the view, cancels the toast and clears both fields, so the next
 * call builds afresh.
 */
package com.zalvafen.vhealth.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.app.AppOpsManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;

import java.lang.reflect.Field;

/**
 * description: Toast提示
 */

public class ToastUtils {

    /**
     * Set by showToast and cleared by hideRunnable; while it is non-null, new messages reuse it.
     */
    private static Toast toast;
    /**
     * Used only on the window-manager path, where it is the view that was added and must later be
     * removed.
     */
    private static View toastView;
    private static WindowManager windowManager;
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Removal errors are swallowed so the fields below are still reset.
     */
    private static Runnable hideRunnable = new Runnable() {
        public void run() {
            try {
                if (toastView != null) {
                    windowManager.removeView(toastView);
                }
            } catch (Exception e) {
            }
            toastView = null;
            toast.cancel();
            toast = null;
        }
    };

    public static void showResource(@StringRes int resId) {
        // Ids of 0 or 1 are ignored instead of being looked up.
        if (resId > 1) {
            showShort(YjkApplication.getMString(resId));
        }
    }

    // Names the screens call; each shows like showShort/showResource.
    public static void show(String message) {
        showShort(message);
    }

    public static void show(@StringRes int resId) {
        showResource(resId);
    }

    public static void showMessage(String message) {
        showShort(message);
    }

    public static void showText(String message) {
        showShort(message);
    }

    public static void showToast(String message) {
        showShort(message);
    }

    public static void showToast(@StringRes int resId) {
        showResource(resId);
    }

    public static void showError(String message) {
        showShort(message);
    }

    public static void showError(@StringRes int resId) {
        showResource(resId);
    }

    public static void showSuccess(@StringRes int resId) {
        showResource(resId);
    }

    public static void showRes(@StringRes int resId) {
        showResource(resId);
    }

    public static void showResToast(@StringRes int resId) {
        showResource(resId);
    }

    public static void showShort(@StringRes int resId) {
        showResource(resId);
    }

    public static void showTip(String message) {
        showShort(message);
    }

    /**
     * Null or empty text is dropped before any thread hop.
     */
    public static void showShort(final String message) {
        if (!TextUtils.isEmpty(message)) {
            YjkApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast(message, false);
                }
            });
        }
    }

    public static void showLong(final String message) {
        if (!TextUtils.isEmpty(message)) {
            YjkApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The long variant differs only by centering the toast; its duration still
                    // comes from the message length.
                    showToast(message, true);
                }
            });
        }
    }

    private static void showToast(String message, boolean center) {
        if (TextUtils.isEmpty(message)) return;
        // Under 36 characters uses LENGTH_SHORT, so "Saved" gets LENGTH_SHORT, while a
        // 40-character message passes 5 instead.
        int duration = message.length() < 36 ? Toast.LENGTH_SHORT : 5;
        Context context = YjkApplication.getContext();
        // Cancelling the pending hide here and rescheduling it below means rapid calls keep one
        // toast up, hidden 2 seconds after the last call.
        handler.removeCallbacks(hideRunnable);
        if (toast == null) {
            if (canPostNotifications()) {
                toast = createToast(message, center, duration);
            } else {
                // Without notification permission the toast is not shown through the system; its
                // view is added as a TYPE_TOAST window instead.
                toast = Toast.makeText(context, message, duration);
                if (windowManager == null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.format = PixelFormat.TRANSLUCENT;
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowParams.windowAnimations = -1;
                windowParams.setTitle("CompactToast");
                // Not focusable or touchable, so input passes through to the screen underneath.
                windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                if (center) {
                    windowParams.gravity = Gravity.CENTER;
                } else {
                    windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    // Sits 200 pixels above the bottom edge.
                    windowParams.y = 200;
                }
                if (windowManager != null) {
                    try {
                        // Any view still attached from an earlier toast is removed first so the
                        // old one does not stay behind.
                        if (toastView != null) {
                            windowManager.removeViewImmediate(toastView);
                        }
                        toastView = toast.getView();
                        windowManager.addView(toastView, windowParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A reused toast keeps its first gravity, so a centered request that arrives after a
            // bottom one stays at the bottom.
            try {
                // setText throws for a toast given a custom view, which createToast produces, so
                // the fallback writes into its tv_message instead.
                toast.setText(message);
            } catch (Exception e) {
                try {
                    // toast.getView() may be null
                    TextView textView = (TextView) toast.getView().findViewById(R.id.tv_message);
                    textView.setText(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        scheduleHide();
        // 仅当App有Notification权限时才会show()
        if (canPostNotifications()) {
            toast.show();
        }
    }

    @NonNull
    private static Toast createToast(String message, boolean center, int duration) {
        Context context = YjkApplication.getContext();
        Toast toast = new Toast(context);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View layout = inflater.inflate(R.layout.custom_toast_view, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_message);
        tv.setText(message);
        toast.setView(layout);
        toast.setDuration(duration);
        return toast;
    }

    private static void scheduleHide() {
        handler.postDelayed(hideRunnable, 2000);
    }

    /**
     * Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow through reflection;
     * only MODE_ALLOWED counts as enabled. Below API 19, or if any reflective step fails, it
     * returns false, which sends toasts down the window-manager path.
     */
    private static boolean canPostNotifications() {
        boolean notificationEnabled = false;
        Context context = YjkApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsManager = Class.forName(AppOpsManager.class.getName());
                Field opPostNotification = appOpsManager.getDeclaredField(OP_POST_NOTIFICATION);
                java.lang.reflect.Method checkOpNoThrowMethod = appOpsManager.getMethod(
                        CHECK_OP_NO_THROW, int.class, int.class, String.class);
                int value = (Integer) opPostNotification.get(Integer.class);
                notificationEnabled = ((Integer) checkOpNoThrowMethod.invoke(manager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return notificationEnabled;
    }
}
