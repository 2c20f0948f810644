package com.zalvafen.vhealth.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.vhealth.ui.widget.DialogHelper.DialogCallback;

/**
 * The confirmation dialog most screens use: {@link DialogHelper#createDialog} under the callers'
 * names. A {@link ConfirmListener} also hears when the dialog goes away.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    protected ConfirmDialog2(Context context, final DialogCallback listener, View body, String leftText, String rightText) {
        super(context, listener, body, leftText, rightText);
        if (listener instanceof ConfirmListener) {
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((ConfirmListener) listener).onDismiss();
                }
            });
        }
    }

    public static ConfirmDialog2 create(String message, String leftText, String rightText, Context context,
                                        DialogCallback listener) {
        return new ConfirmDialog2(context, listener, DialogHelper.createTitleView(context, message), leftText, rightText);
    }

    /** With a title of its own instead of "提示". */
    public static ConfirmDialog2 create(String message, String leftText, String rightText, String title, Context context,
                                        DialogCallback listener) {
        ConfirmDialog2 dialog = create(message, leftText, rightText, context, listener);
        dialog.setTitle(title);
        return dialog;
    }

    /** The dialog is built by create; build hands it on for chaining. */
    public ConfirmDialog2 build() {
        return this;
    }

    /** Colours the confirm (right) button's text. */
    public ConfirmDialog2 setConfirmColor(int colorRes) {
        getConfirmButton().setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /** "取消" and "确定". */
    public static ConfirmDialog2 create(String message, Context context, DialogCallback listener) {
        return create(message, "取消", "确定", context, listener);
    }

    public static ConfirmDialog2 createWithButtons(String message, String leftText, String rightText, Context context,
                                                   DialogCallback listener) {
        return create(message, leftText, rightText, context, listener);
    }

    public static ConfirmDialog2 createChoice(String message, String leftText, String rightText, Context context,
                                              DialogCallback listener) {
        return create(message, leftText, rightText, context, listener);
    }

    public static ConfirmDialog2 createDefault(String message, Context context, DialogCallback listener) {
        return create(message, context, listener);
    }

    /** A notice with the "确定" button only. */
    public static ConfirmDialog2 createConfirm(String message, Context context, DialogCallback listener) {
        return create(message, null, "确定", context, listener);
    }

    /** A spinner with a message; shown by the caller, not cancelable by touching outside. */
    public static ProgressDialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        return createLoadingDialog(context, message);
    }

    /** The "loading" row put under a list while more rows are fetched. */
    public static View createFooterView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        footer.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    /** Confirm is required; cancel and dismiss are optional. */
    public static abstract class ConfirmListener implements DialogCallback {
        @Override
        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    /** For dialogs where only the confirm button matters. */
    public static class ConfirmListener2 extends DialogHelper.DialogConfirmListener {
    }
}
