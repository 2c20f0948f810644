package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uri under which another app (installer, viewer) may open one of the app's files.
 */
public class FileUriUtil {

    /**
     * From Android 7 on, a content Uri of the app's FileProvider ("<package>.fileprovider"), and the
     * intent is allowed to read it; before that, the plain file Uri.
     */
    public static Uri getFileUri(Context context, File file, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return uri;
        }
        return Uri.fromFile(file);
    }
}
