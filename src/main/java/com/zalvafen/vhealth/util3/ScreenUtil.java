package com.zalvafen.vhealth.util3;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, density conversions and the soft keyboard.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp to whole pixels, rounded: 16dp at density 2.75 gives 44.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static float pxToSp(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }

    public static float getPixelRatio(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Hides the keyboard shown for the focused view of the given activity; other contexts have no
     * window to hide it from.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * For input forms: the keyboard stays hidden until a field is touched, and the window resizes
     * above it so the fields stay in sight.
     */
    public static void adjustWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
