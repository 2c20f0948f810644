/*
 * Builds a rounded red TextView badge and, when the target already sits in a parent, swaps the
 * target for a FrameLayout that holds the target at full size with the badge on top. One
 * LayoutParams object, badgeParams, is shared by the constructor, the position and margin setters
 * and the frame, so a later change to position or margin moves the attached badge. The show and
 * hide methods only switch visibility, optionally with a 200 ms fade.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red count badge pinned to a corner of a target view (top right by default). The target
 * is put into a frame together with the badge, in the target's place in its parent. The badge is
 * hidden until shown.
 */
public class BadgeView extends TextView {

    private FrameLayout.LayoutParams badgeParams;
    /**
     * Starts at 2, so applyPosition gives top right unless setBadgePosition changes it.
     */
    private int badgePosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are in dp scaled by density: at density 2 the side padding is 10 px, the corner
        // radius 16 px and the minimum size 32 by 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(11f);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density);
        setPadding(padH, 0, padH, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F23B3B"));
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setVisibility(View.GONE);
        // Created before applyPosition, which writes its gravity, and later passed to the frame in
        // attachTo.
        badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        applyPosition();
        if (target != null) {
            attachTo(context, target);
        }
    }

    private void attachTo(Context context, View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target with no parent is left as it is, and the badge stays unattached.
        if (parent == null) {
            return;
        }
        // Index and params are read before removeView, so the frame takes the target's exact slot
        // and size in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the frame draws the badge over it.
        container.addView(this, badgeParams);
    }

    private void applyPosition() {
        switch (badgePosition) {
            case 1:
                badgeParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 3:
                badgeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 4:
                badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 5:
                badgeParams.gravity = Gravity.CENTER;
                break;
            case 2:
                badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            default:
                badgeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
        }
        // Setting the params again makes an attached badge lay out with the new gravity.
        setLayoutParams(badgeParams);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre; any other value puts the
     * badge at the middle of the right edge.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    /**
     * Distance (px) of the badge from the target's edges.
     */
    public void setBadgeMargin(int margin) {
        badgeParams.setMargins(margin, margin, margin, margin);
        setLayoutParams(badgeParams);
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        // Made visible first so the fade-in runs on a shown view.
        setVisibility(View.VISIBLE);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
    }

    public void showAnimated(boolean animate) {
        show(animate);
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        if (animate) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(200);
            startAnimation(fadeOut);
        }
        setVisibility(View.GONE);
    }

    public void dismiss() {
        hide(false);
    }
}
