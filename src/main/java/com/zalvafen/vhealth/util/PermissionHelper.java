/*
 * Wraps runtime permission requests around the Acp library and keeps one-shot user choices in the
 * shared PrefsStore. Callers build a PermissionRequest through from(context), set the permissions
 * and an optional rationale, then call request. A rationale is shown in a NoticeDialogF first
 * unless the permissions were already recorded as granted, and a successful Acp result stores each
 * permission name as a true flag. getFileUri separately builds a Uri for a file handed to another
 * app.
 */
package com.zalvafen.vhealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;

import java.io.File;
import java.util.List;

/**
 * Permission request helper
 */

public class PermissionHelper {

    private static final PrefsStore prefs = PrefsStore.getInstance();

    public static PermissionRequest from(Context context) {
        return new PermissionRequest(context);
    }

    /**
     * Permission names are used as the preference keys themselves, in the same store as the other
     * flags; the shown code only ever writes true.
     */
    private static void markGranted(String... permissions) {
        for (String permission : permissions) {
            prefs.putBoolean(permission, true);
        }
    }

    /**
     * Reads only these stored marks, not the system's current grant state, so it returns true for
     * an empty list and stays true after a later revoke in settings.
     */
    private static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!prefs.getBoolean(permission, false)) {
                return false;
            }
        }
        return true;
    }

    public static Uri getFileUri(Context context, File file, Intent intent) {
        Uri fileUri;
        // Stays 0 if the package lookup fails, which forces the Uri.fromFile branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {   //android7.0以上
            fileUri = FileProvider.getUriForFile(context, "com.elnoro.activity.fileprovider", file);
            // The read grant lets the app receiving the intent open the content Uri; the authority
            // above must match a FileProvider declared for this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * The store's false default means each prompt these flags guard counts as unseen until its
     * setter stores true, which nothing here reverses.
     */
    public static boolean isPrivacyAllowed() {
        return PrefsStore.getInstance().getBoolean("isAllowPrivacyV3", false);
    }

    public static void allowPrivacy() {
        PrefsStore.getInstance().putBoolean("isAllowPrivacyV3", true);
    }

    public static boolean isLocationShown() {
        return PrefsStore.getInstance().getBoolean("setShowLocation", false);
    }

    public static void setLocationShown() {
        PrefsStore.getInstance().putBoolean("setShowLocation", true);
    }

    public static boolean isSaveShown() {
        return PrefsStore.getInstance().getBoolean("isShowSave", false);
    }

    public static void setSaveShown() {
        PrefsStore.getInstance().putBoolean("isShowSave", true);
    }

    /**
     * 权限申请助手
     */
    public static class PermissionRequest {
        private Context context;
        private String[] permissions;
        private String rationale;

        PermissionRequest(Context context) {
            this.context = context;
        }

        public PermissionRequest setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequest setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public void request(final PermissionCallback callback) {
            // A rationale dialog needs an Activity to show in, so any other context, or no
            // rationale at all, goes straight to the system request.
            if (TextUtils.isEmpty(rationale) || !(context instanceof Activity)) {
                requestDirect(callback);
            } else {
                requestWithDialog(callback);
            }
        }

        private void requestWithDialog(final PermissionCallback callback) {
            // Permissions already marked granted skip the rationale, and Acp still checks them
            // itself; setPermissions must have been called first, since a null array fails here.
            if (PermissionHelper.hasPermissions(permissions)) {
                requestDirect(callback);
            } else {
                NoticeDialogF
                        .newInstanceWithDetail("权限申请", rationale, "确定")
                        .setListener(new NoticeDialogF.DismissNoticeListener() {
                            @Override
                            public void onLeftClick(NoticeDialogF dialogF) {
                                super.onLeftClick(dialogF);
                                // The system request starts only after the dialog's button is
                                // pressed, following the dialog's own handling in super.
                                requestDirect(callback);
                            }
                        })
                        .showPersistent((Activity) context);
            }
        }

        private void requestDirect(final PermissionCallback callback) {
            com.mylhyl.acp.Acp.getInstance(context)
                    .request(new com.mylhyl.acp.AcpOptions.Builder()
                            .setRationalMessage("为了获得更好的用户体验，此功能需要您授权")
                            .setDeniedMessage("如下次需要开启此权限，您可以去设置页面重新授权")
                            .setRationalBtn("我知道了")
                            .setPermissions(permissions)
                            .build(), new com.mylhyl.acp.AcpListener() {
                        @Override
                        public void onGranted() {
                            // Marks are stored before the callback runs, so a request issued from
                            // onGranted already skips the dialog; the callback must not be null.
                            markGranted(permissions);
                            callback.onGranted();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            callback.onDenied(deniedPermissions);
                        }
                    });
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
