package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Intents that hand a downloaded file to a viewer app.
 */
public class OpenFileIntent {

    /**
     * Opens the PDF at the path in a PDF viewer, as a new task, under the Uri of FileUriUtil.
     */
    public static Intent getPdfFileIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileUriUtil.getFileUri(context, new File(path), intent), "application/pdf");
        return intent;
    }
}
