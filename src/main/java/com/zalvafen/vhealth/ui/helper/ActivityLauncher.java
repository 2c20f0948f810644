/*
 * Static helpers that start activities by class, passing either a Bundle whose entries are copied
 * straight into the Intent's extras or one Serializable stored under the key "data". The many
 * public names are aliases that forward to launchActivity, launchActivityForResult or
 * launchActivityWithData. Some go through startActivityWithBundle or startActivityForResult first,
 * which drop the call when the context or class is null. Most plain starts add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android needs a new task to
 * start an activity from an Application or Service context; startActivityInPlace and the
 * for-result path do not add it.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class ActivityLauncher {

    public static void startActivity(Context context, Class targetClass) {
        startActivityWithBundle(targetClass, context, null);
    }

    public static void start(Context context, Class targetClass) {
        startActivityWithBundle(targetClass, context, null);
    }

    public static void launch(Activity activity, Class targetClass) {
        startActivityWithBundle(targetClass, activity, null);
    }

    public static void start(Context context, Class targetClass, Bundle bundle) {
        startActivityWithBundle(targetClass, context, bundle);
    }

    /** The payload goes under "data", as in launchActivityWithData. */
    public static void start(Context context, Class<?> targetClass, Serializable data) {
        launchActivityWithData(context, targetClass, data);
    }

    public static void startForResult(Activity activity, Class targetClass, Bundle bundle, int requestCode) {
        startActivityForResult(targetClass, activity, bundle, requestCode);
    }

    /**
     * Null guard shared by the no-payload aliases above and the Bundle variant; a null context or
     * class returns without starting anything, and the caller gets no error.
     */
    public static void startActivityWithBundle(Class targetClass, Context context, Bundle bundle) {
        if (context == null)
            return;
        if (targetClass == null)
            return;
        launchActivity(context, targetClass, bundle);
    }

    /**
     * Same null guard for the for-result path; the target's result comes back to this activity's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Class targetClass, Activity activity, Bundle bundle, int requestCode) {
        if (activity == null)
            return;
        if (targetClass == null)
            return;
        launchActivityForResult(activity, targetClass, bundle, requestCode);
    }

    public static void launchActivity(Context context, Class targetClass, Bundle bundle) {
        if (context == null) return;
        Intent intent = new Intent(context, targetClass);
        // putExtras copies each entry of the bundle into the Intent's top-level extras, so the
        // target reads them by their own keys rather than under a wrapper key.
        if (bundle != null)
            intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The payload goes under "data", as in launchActivityWithData. */
    public static void launchActivity(Context context, Class<?> targetClass, Serializable data) {
        launchActivityWithData(context, targetClass, data);
    }

    public static void launchActivityForResult(Activity activity, Class targetClass, Bundle bundle, int requestCode) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, targetClass);
        if (bundle != null)
            intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityWithData(Context context, Class<?> activity, Serializable data) {
        if (context == null || activity == null)
            return;
        Intent intent = new Intent(context, activity);
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Like launchActivityWithData, but also stores formActivity under "formactivity"; either extra
     * is left out when its value is null, so the target must treat both as optional.
     */
    public static void launchFormActivity(Context context, Class<?> activity, Serializable data, String formActivity) {
        if (context == null || activity == null)
            return;
        Intent intent = new Intent(context, activity);
        if (formActivity != null) {
            intent.putExtra("formactivity", formActivity);
        }

        if (data != null) {
            intent.putExtra("data", data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts with the given context as-is and never adds FLAG_ACTIVITY_NEW_TASK, so it expects an
     * Activity context.
     */
    public static void startActivityInPlace(Context context, Class<?> activity, Bundle bundle) {
        if (context == null || activity == null)
            return;
        Intent intent = new Intent(context, activity);
        if (bundle != null)
            intent.putExtras(bundle);

        context.startActivity(intent);
    }


}
