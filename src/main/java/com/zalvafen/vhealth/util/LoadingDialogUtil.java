package com.zalvafen.vhealth.util;

import android.content.Context;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.widget.LoadingDialog;

/**
 * One loading dialog at a time for the whole app: show replaces the one showing, dismiss closes it.
 */
public class LoadingDialogUtil {
    private static final LoadingDialogUtil INSTANCE = new LoadingDialogUtil();
    private LoadingDialog dialog;

    public static LoadingDialogUtil getInstance() {
        return INSTANCE;
    }

    /** The title is not shown (the dialog has none); an empty message shows the icon alone. */
    public void show(Context context, String title, String message, boolean cancelable) {
        dismiss();
        if (context == null) {
            return;
        }
        dialog = new LoadingDialog(context);
        dialog.setIcon(R.mipmap.yjkloading);
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window went away with its activity
            }
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
