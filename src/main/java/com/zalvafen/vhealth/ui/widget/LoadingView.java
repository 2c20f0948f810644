/*
 * Builds in code a centred vertical column holding an ImageView with a default loading image and a
 * TextView that starts hidden. setIcon and setText change the image and the text. startLoading
 * turns the icon endlessly, one full turn every 1.5 s at even speed.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;

/**
 * The content of {@link LoadingOverlay}: a turning icon over an optional line of text.
 */
public class LoadingView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.yjkloading);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Stays hidden until setText receives non-empty text.
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    /** An empty text hides the line. */
    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void startLoading() {
        // The pivot is 0.5 of the icon's own size on each axis, so it turns in place; each call
        // starts a new animation that replaces the previous one.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1500);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(rotation);
    }
}
