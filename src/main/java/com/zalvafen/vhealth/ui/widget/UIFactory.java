/*
 * Static helpers that build common UI pieces: loading footer views, a spinner progress dialog and
 * GeneralDialog instances. Every createAlertDialog overload ends in a GeneralDialog built with the
 * dialog style, the callback, a title, a content view and left and right button labels. The
 * shorter overloads fill in default labels and a default title literal, and the String variants
 * first wrap the message in a centred TextView. DialogCallback carries the confirm and cancel
 * actions, and SimpleDialogCallback supplies no-op versions of both so a caller can override just
 * one.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class UIFactory {


    /**
     * Inflates common_loading with no parent, so its root layout attributes take effect only
     * through the params given when the view is added somewhere.
     */
    public static View createFootView(Context activity) {
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.common_loading, null);

        return layout;
    }


    /**
     * Builds the same kind of footer in code: a spinner and a text label in a horizontal row,
     * wrapped in an outer layout that centres that row.
     */
    public static View createFootView1(Context activity) {

        LinearLayout.LayoutParams WClp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar progressBar = new ProgressBar(activity);
        // 15 pixels of right padding separate the spinner from the text.
        progressBar.setPadding(0, 0, 15, 0);
        layout.addView(progressBar, WClp);


        TextView textView = new TextView(activity);
        textView.setText("正在加载...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // FILL_PARENT is the older name for MATCH_PARENT and has the same value.
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.CENTER);

        LinearLayout loadingLayout = new LinearLayout(activity);
        loadingLayout.addView(layout, WClp);
        loadingLayout.setGravity(Gravity.CENTER);
        return loadingLayout;

    }

    public static ProgressDialog createProgress(Activity activity, String message) {

        // The dialog is returned unshown, so the caller must call show(); cancelable true lets the
        // back key dismiss it.
        ProgressDialog m_pDialog = new ProgressDialog(activity);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setTitle("提示");
        m_pDialog.setMessage(message);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(true);

        return m_pDialog;
    }


    /**
     * Full form: the title and both labels come from the caller, and createViewByString turns the
     * message into the content view.
     */
    public static GeneralDialog createAlertDialog(String alertString, String left, String right, String title, Context context, final DialogCallback cb) {

        GeneralDialog dialog = new GeneralDialog(context, R.style.dialog, cb,
                title, createViewByString(context, alertString), left, right);

        return dialog;
    }

    public static GeneralDialog createAlertDialog(String alertString, String left, String right, Context context, final DialogCallback cb) {

        GeneralDialog dialog = new GeneralDialog(context, R.style.dialog, cb,
                "提示", createViewByString(context, alertString), left, right);

        return dialog;
    }

    /**
     * Fills in two hard-coded labels as left and right, then takes the default title through the
     * five-argument String overload.
     */
    public static GeneralDialog createAlertDialog(String alertString, Context context, final DialogCallback cb) {

        return createAlertDialog(alertString, "取消", "确定", context, cb);
    }

    /**
     * Same defaults as the String version, but the caller supplies a ready-made content view
     * instead of a message.
     */
    public static GeneralDialog createAlertDialog(View contentView, Context context, final DialogCallback cb) {

        return createAlertDialog(contentView, "取消", "确定", context, cb);
    }


    public static GeneralDialog createAlertDialog(View contentView, String left, String right, Context context, final DialogCallback cb) {

        GeneralDialog dialog = new GeneralDialog(context, R.style.dialog, cb,
                "提示", contentView, left, right);

        return dialog;
    }

    public static GeneralDialog createAlertDialog(View contentView, String left, String right, String title, Context context, final DialogCallback cb) {

        GeneralDialog dialog = new GeneralDialog(context, R.style.dialog, cb,
                title, contentView, left, right);

        return dialog;
    }

    /**
     * Wraps the text in a RelativeLayout so it stays centred at full width; setTextSize(16) uses
     * sp, the TextView default unit.
     */
    private static View createViewByString(Context context, String msg) {

        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(R.color.palegray));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(textView, params);
        return relativeLayout;
    }


    /**
     * Both methods must be implemented; extend SimpleDialogCallback to override only one of them.
     */
    public static interface DialogCallback {

        public void onConfirmClick();

        public void onCancelClick();
    }

    public static class SimpleDialogCallback implements DialogCallback {

        @Override
        public void onConfirmClick() {

        }

        @Override
        public void onCancelClick() {

        }
    }

}
