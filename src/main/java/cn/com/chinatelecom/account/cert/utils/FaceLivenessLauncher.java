package cn.com.chinatelecom.account.cert.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.com.chinatelecom.account.cert.ui.SilentLivenessActivity;

/** Opens the liveness screen for a result, so the flow's result code 21 closes the caller too. */
public class FaceLivenessLauncher {
    public static void start(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, SilentLivenessActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, 0);
    }

    public static void launch(Activity activity) {
        start(activity, null);
    }

    /** Asks the platform for the permission (API 23+; earlier it is granted at install). */
    public static void requestPermission(String permission, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
    }
}
