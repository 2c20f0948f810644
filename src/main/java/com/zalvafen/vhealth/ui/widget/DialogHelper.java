/*
 * Static factories that build a CountdownDialog with the dialog theme and a fixed title string.
 * They differ only in where the body view comes from: a plain message is wrapped by
 * createTitleView into a centred 16sp label, while the other factories take a ready-made view. The
 * two-argument view factory fills in default left and right button texts and delegates to the
 * five-argument one. DialogCallback is the interface the dialog's buttons call, and
 * DialogConfirmListener is an empty implementation of it.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;

public class DialogHelper {


    public static CountdownDialog createDialog(String message, String leftText,
                                        String rightText, Context context, DialogCallback listener) {
        // The message becomes the dialog's body view, while the fixed string passed here becomes
        // the title.
        CountdownDialog countdownDialog = new CountdownDialog(context,
                R.style.dialog, listener, "提示",
                createTitleView(context, message), leftText, rightText);
        return countdownDialog;
    }

    /**
     * 默认“取消”,“确定”两个按钮
     */
    public static CountdownDialog createDialog(View titleView, Context context,
                                        DialogCallback listener) {
        CountdownDialog countdownDialog = DialogHelper.createDialog(
                titleView, "取消",
                "确定", context, listener);
        return countdownDialog;
    }

    public static CountdownDialog createDialog(View titleView, String leftText,
                                        String rightText, Context context, DialogCallback listener) {
        // The caller's view goes into the content area as given, so it must not already belong to
        // another parent.
        CountdownDialog countdownDialog = new CountdownDialog(context,
                R.style.dialog, listener, "提示", titleView, leftText,
                rightText);
        return countdownDialog;
    }

    /**
     * Package-private shortcut that centres the message text.
     */
    static View createTitleView(Context context, CharSequence message) {
        return createTitleView(context, message, Gravity.CENTER);
    }

    private static View createTitleView(Context context, CharSequence message, int gravity) {
        TextView textView = new TextView(context);
        // The fixed id lets code holding the dialog look up the message label.
        textView.setId(R.id.titletext);
        textView.setText(message);
        textView.setTextSize(16);
        textView.setTextColor(ContextCompat.getColor(context, R.color.palegray));
        textView.setGravity(gravity);
        // The label spans the full width of a RelativeLayout and is centred in it, so the gravity
        // applies across the whole row.
        RelativeLayout titleLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(textView, params);
        return titleLayout;
    }

    /**
     * onConfirm comes from the right button and onCancel from the left; CountdownDialog dismisses
     * itself after either one.
     */
    public static interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * A no-op base class, so callers can override only the callback they need.
     */
    public static class DialogConfirmListener implements DialogCallback {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    }
}
