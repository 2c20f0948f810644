/*
 * Shows a modal dialog with a spinning icon and an optional message line. The constructor inflates
 * the layout with the text hidden. setMessage and setTextVisible control the text line, and
 * setDismissible controls whether the back key and outside touches close the dialog. show does
 * nothing for a finishing activity or a dialog already on screen, and otherwise starts an endless
 * rotation of the icon, which dismiss clears before closing. showDialog, dismissDialog,
 * setLoadingImage and setLoadingText only forward to the matching methods.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;

/**
 * A spinning icon with an optional line of text (layout progress_dialog_black). It shows only for
 * a live activity.
 */
public class LoadingDialog extends Dialog {
    private final ImageView iconView;
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.BlackProgressDialog);
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog_black);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_message);
        textView.setVisibility(View.GONE);
    }

    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setLoadingImage(@DrawableRes int resId) {
        setIcon(resId);
    }

    /** An empty or null message hides the text line. */
    public void setMessage(CharSequence message) {
        textView.setText(message);
        textView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLoadingText(CharSequence message) {
        setMessage(message);
    }

    public void setTextVisible(boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** false: neither back nor a touch outside closes it. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    @Override
    public void show() {
        Context context = getContext();
        // A context wrapped in a theme is unwrapped one level so that an activity underneath is
        // still found.
        if (context instanceof android.view.ContextThemeWrapper) {
            context = ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        // No window is shown for an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A second show while visible returns here, so the spin is not restarted.
        if (isShowing()) {
            return;
        }
        super.show();
        // Pivot at the icon's centre, one full turn every 1.5 s at even speed, repeated without
        // end.
        RotateAnimation rotation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1500);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(rotation);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is closed, so a second call does nothing.
        if (isShowing()) {
            iconView.clearAnimation();
            super.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
