/*
 * Checks whether this app's process holds a permission.
 */
package com.cn21.ued.apm.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {
    /** Whether this app holds the permission now. */
    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
