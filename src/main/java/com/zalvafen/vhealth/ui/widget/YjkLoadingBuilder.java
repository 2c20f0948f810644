/*
 * Wraps one LoadingDialog, created in the constructor, behind chained setters that each configure
 * it and return the builder. A single platform cancel listener is installed once and forwards to
 * whichever onCancelListener is stored when the cancel happens.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;

/**
 * Builds and holds the app's loading dialog ({@link LoadingDialog}): icon, text, whether back and
 * an outside touch cancel it, and who hears the cancel.
 */
public class YjkLoadingBuilder {
    private final LoadingDialog dialog;
    private onCancelListener cancelListener;

    public interface onCancelListener {
        void onCancel();
    }

    public YjkLoadingBuilder(Context context) {
        dialog = new LoadingDialog(context);
        // The field is read at cancel time, so the listener may be set before or after show();
        // dismiss() does not reach it, only a cancel such as back or an outside touch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public YjkLoadingBuilder setIcon(@DrawableRes int resId) {
        dialog.setIcon(resId);
        return this;
    }

    public YjkLoadingBuilder setText(String text) {
        dialog.setMessage(text);
        return this;
    }

    /**
     * With true the platform also makes the dialog cancelable, so the order of this call and
     * setBackTouchable decides the final back behaviour.
     */
    public YjkLoadingBuilder setOutsideTouchable(boolean touchable) {
        dialog.setCanceledOnTouchOutside(touchable);
        return this;
    }

    public YjkLoadingBuilder setBackTouchable(boolean touchable) {
        dialog.setCancelable(touchable);
        return this;
    }

    public YjkLoadingBuilder setOnCacelListener(onCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
