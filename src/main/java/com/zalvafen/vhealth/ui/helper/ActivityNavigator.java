/*
 * Builds an intent in one of two private helpers, then starts it through go or goForResult. One
 * helper copies a Bundle into the extras; the other puts a single Serializable under DATA. Each
 * group of public names forwards to one core method, so a change to how a group starts pages
 * belongs in that core method. A null context or class ends the call without starting anything.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.io.Serializable;

/**
 * Page navigation under the name the screens call. It is {@link ActivitySwitcher} (startActivity,
 * startActivityWithData, openUrl, launch come from there); the methods below are the other names
 * the callers use. A single payload goes under {@link ActivitySwitcher#DATA} ("data"), a Bundle is
 * added as the intent's extras.
 */
public class ActivityNavigator extends ActivitySwitcher {

    private static Intent intent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, which Android otherwise rejects.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Intent intent(Context context, Class<?> cls, Serializable data) {
        // The cast picks the Bundle overload; a bare null would match both intent helpers and not
        // compile.
        Intent intent = intent(context, cls, (Bundle) null);
        if (data != null) {
            intent.putExtra(DATA, data);
        }
        return intent;
    }

    private static void go(Context context, Class<?> cls, Intent intent) {
        // cls is checked here only; the intent already carries it.
        if (context != null && cls != null) {
            context.startActivity(intent);
        }
    }

    private static void goForResult(Activity activity, Class<?> cls, Intent intent, int requestCode) {
        if (activity != null && cls != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // ---- no payload

    public static void start(Context context, Class<?> cls) {
        // These four names all forward to the inherited two-argument startActivity.
        startActivity(context, cls);
    }

    public static void open(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void navigate(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void launch(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        // Forwards the request code to the inherited startActivity overload that takes one.
        startActivity(activity, cls, requestCode);
    }

    // ---- Bundle as extras

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        // Checked again in go; a null here returns before any intent is built.
        if (context == null || cls == null) {
            return;
        }
        go(context, cls, intent(context, cls, extras));
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void open(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void openWithExtras(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void launchWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    /**
     * Takes a Bundle despite its name. A Bundle argument is not Serializable, so the compiler
     * picks this overload over the one for data.
     */
    public static void startWithData(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        if (activity == null || cls == null) {
            return;
        }
        // intent receives the Activity as context, so NEW_TASK is never added on the for-result
        // path.
        goForResult(activity, cls, intent(activity, cls, extras), requestCode);
    }

    public static void startForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, cls, extras, requestCode);
    }

    public static void startForResultWithBundle(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, cls, extras, requestCode);
    }

    public static void startWithBundleForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, cls, extras, requestCode);
    }

    public static void navigateForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, cls, extras, requestCode);
    }

    // ---- one value under "data"

    public static void start(Context context, Class<?> cls, Serializable data) {
        if (context == null || cls == null) {
            return;
        }
        // A null data still starts the page, just without a "data" extra.
        go(context, cls, intent(context, cls, data));
    }

    public static void open(Context context, Class<?> cls, Serializable data) {
        start(context, cls, data);
    }

    public static void startWithData(Context context, Class<?> cls, Serializable data) {
        start(context, cls, data);
    }

    public static void startActivityWithBean(Context context, Class<?> cls, Serializable data) {
        start(context, cls, data);
    }

    public static void navigateWithData(Context context, Class<?> cls, Serializable data) {
        start(context, cls, data);
    }

    public static void launchWithData(Context context, Class<?> cls, Serializable data) {
        start(context, cls, data);
    }

    /**
     * Same name as the Bundle form above; which one runs depends on the static type of the third
     * argument.
     */
    public static void startForResult(Activity activity, Class<?> cls, Serializable data, int requestCode) {
        if (activity == null || cls == null) {
            return;
        }
        goForResult(activity, cls, intent(activity, cls, data), requestCode);
    }

    // ---- system pages

    /** Opens the system location settings; the result comes back with request code 0. */
    public static void openLocationSettings(Activity activity) {
        if (activity != null) {
            // The intent is implicit, so only the activity is checked.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        }
    }
}
