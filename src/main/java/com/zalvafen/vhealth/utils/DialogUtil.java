package com.zalvafen.vhealth.utils;

import android.content.Context;

import com.zalvafen.vhealth.util.LoadingDialogUtil;

/**
 * The app's single loading dialog ({@link LoadingDialogUtil}) under the names these callers use.
 */
public class DialogUtil {
    private static final DialogUtil INSTANCE = new DialogUtil();

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context, String title, String message, boolean cancelable) {
        LoadingDialogUtil.getInstance().show(context, title, message, cancelable);
    }

    public void dismisDialog() {
        LoadingDialogUtil.getInstance().dismiss();
    }
}
