package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;

import com.zalvafen.vhealth.ui.widget.DialogHelper.DialogCallback;

/**
 * Confirmation dialog with a message (or a caller's view) and "取消"/"确定" buttons, built like
 * {@link DialogHelper#createDialog}.
 */
public class ConfirmDialog extends CustomDialog {

    protected ConfirmDialog(Context context, DialogCallback listener, View body, String leftText, String rightText) {
        super(context, listener, body, leftText, rightText);
    }

    public static ConfirmDialog create(String message, String leftText, String rightText, Context context,
                                       DialogCallback listener) {
        return new ConfirmDialog(context, listener, DialogHelper.createTitleView(context, message), leftText, rightText);
    }

    public static ConfirmDialog create(String message, Context context, DialogCallback listener) {
        return create(message, "取消", "确定", context, listener);
    }

    public static CustomDialog create(View body, Context context, DialogCallback listener) {
        return new CustomDialog(context, listener, body, "取消", "确定");
    }

    /** Both buttons reported; onCancelled is called by hosts when the dialog is cancelled by back/outside. */
    public static abstract class DialogCancelCallback implements DialogCallback {
        public void onCancelled() {
        }
    }

    /** Only the confirm button matters. */
    public static abstract class OnConfirmListener implements DialogCallback {
        @Override
        public void onCancel() {
        }
    }
}
