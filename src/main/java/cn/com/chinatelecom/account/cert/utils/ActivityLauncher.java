package cn.com.chinatelecom.account.cert.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    /** Starts the named screen of this library; from an Activity for a result, so the flow's 21 closes it. */
    public static void launch(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), className);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
