package com.zalvafen.vhealth.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util3.ScreenUtil;

/**
 * View 类操作
 */
public class ViewUtils {

    public static float density;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(View view, Drawable background) {
        // View.setBackground exists only from API 16 (Jelly Bean). Older versions must use
        // setBackgroundDrawable, which does the same thing.
        if (VersionUtils.hasJellyBean()) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Sets the background resource of an view.
     *
     * @param view the view to set the background on.
     * @param resid The identifier of the resource.
     */
    public static void setBackgroundRes(View view, int resid) {
        setBackground(view, view.getContext().getResources().getDrawable(resid));
    }


    /**
     * VISIBLE, GONE and INVISIBLE below differ in layout: GONE frees the view's space, INVISIBLE
     * keeps it.
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * The unchecked cast lets the caller's variable type pick V. A wrong type fails with
     * ClassCastException where the result is assigned. A missing id gives null.
     */
    public static <V> V findView(View base, @IdRes int vId) {
        return (V) base.findViewById(vId);
    }

    public static <V> V findView(Activity base, @IdRes int vId) {
        return (V) base.findViewById(vId);
    }

    public static <V> V findViewWithClick(Activity base, @IdRes int vId, View.OnClickListener listener) {
        return findViewWithClick(base.getWindow().getDecorView(), vId, listener);
    }

    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Draws the user's eye to a field or hint left wrong: text turns red and the view takes focus.
     */
    public static void highlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.RED);
        }
        view.requestFocus();
    }

    /**
     * Tints the icon in the app's gray, so a plain icon reads as a secondary control.
     */
    public static void applyTint(ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.gray));
    }

    /**
     * vId must exist under base, because the listener is set before the view is returned.
     */
    public static <V> V findViewWithClick(View base, @IdRes int vId, View.OnClickListener listener) {
        View child = base.findViewById(vId);
        child.setOnClickListener(listener);
        return (V) child;
    }

    /**
     * @param panelGravity where to place compound drawable, {@link Gravity#LEFT, Gravity#TOP}<br/>
     *                     {@link Gravity#RIGHT, Gravity#BOTTOM}
     * @param padding      if not < 0, call using {@link TextView#setCompoundDrawablePadding(int)}
     * @param width        as same as width from {@link Drawable#setBounds(int, int, int, int)}
     * @param height       as same as height from {@link Drawable#setBounds(int, int, int, int)}
     */
    public static void setCompoundDrawableAt(TextView target, int panelGravity,
                                             int padding, int width, int height, @DrawableRes int icon) {

        Drawable drawable = loadBoundedDrawable(target.getContext(), width, height, icon);
        // If nothing loads, target is left untouched, padding included.
        if (drawable == null) {
            return;
        }
        // A negative padding keeps the current drawable padding.
        if (padding >= 0) {
            target.setCompoundDrawablePadding(padding);
        }
        // Each call replaces all four compound drawables, so any drawable already on another side
        // is cleared.
        switch (panelGravity) {
            case Gravity.LEFT:
                target.setCompoundDrawables(drawable,
                        null,
                        null,
                        null);
                break;
            case Gravity.TOP:
                target.setCompoundDrawables(null,
                        drawable,
                        null,
                        null);
                break;
            case Gravity.RIGHT:
                target.setCompoundDrawables(null,
                        null,
                        drawable,
                        null);
                break;
            case Gravity.BOTTOM:
                target.setCompoundDrawables(null,
                        null,
                        null,
                        drawable);
                break;
            // Any other gravity (START, END, combined flags) changes no drawable, though the
            // padding above may already be applied.
            default:
                break;
        }
    }

    /**
     * @param width  drawable bounds width
     * @param height drawable bounds height
     */
    public static Drawable loadBoundedDrawable(Context ctx, @DimenRes int width,
                                               @DimenRes int height, @DrawableRes int icon) {
        Drawable drawable = ctx.getResources().getDrawable(icon);
        if (drawable == null) {
            return null;
        }

        // Bounds start at the origin, and width and height are used directly as pixel sizes.
        drawable.setBounds(0, 0, width, height);

        return drawable;
    }

    /**
     * One value shared by every caller, so a click anywhere in the app counts against the next
     * click anywhere else.
     */
    private static long lastClickTime;
    /**
     * 判读是否是快速点击<br/>
     *
     * @return true: can be considered a fast click case<br/>
     * false: not a fast click<br/>
     */
    public synchronized static boolean isFastDoubleClick() {
        return isFastDoubleClick(1500);
    }

    /**
     * Same shared clock as isFastDoubleClick(), with the caller's window in ms.
     */
    public synchronized static boolean isFastDoubleClick(long windowMs) {
        long time = System.currentTimeMillis();
        // The window (1500 ms for the no-argument form) runs from the last accepted click. Rejected clicks do not reset it. For
        // example, accepted at 0, rejected at 1000, accepted at 1600. The first call always
        // passes, because lastClickTime starts at 0.
        if (time - lastClickTime < windowMs) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void setHeightByRatio(View view, double ratio) {
        int w = ScreenUtil.getScreenWidth(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Height follows screen width, not the view's width, truncated to int. Example: 1080 × 0.5
        // = 540. The view must already have layout params.
        lp.height = (int) (w * ratio);
        // Changing lp alone does not trigger a new layout pass.
        view.requestLayout();
    }
}
