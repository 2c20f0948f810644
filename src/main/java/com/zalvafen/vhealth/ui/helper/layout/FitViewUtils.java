package com.zalvafen.vhealth.ui.helper.layout;

import android.content.Context;
import android.view.View;

import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;

/**
 * Pads a tab's top view by the status bar height under a translucent status bar: it is
 * {@link StatusBarUtils#applyStatusBarPadding}.
 */
public class FitViewUtils extends StatusBarUtils {

    public static void fitView(View view, Context context, boolean haveTransparentStatusBar) {
        applyStatusBarPadding(view, context, haveTransparentStatusBar);
    }

    public static void apply(View view, Context context, boolean haveTransparentStatusBar) {
        applyStatusBarPadding(view, context, haveTransparentStatusBar);
    }

    public static void fitTopView(View view, Context context, boolean haveTransparentStatusBar) {
        applyStatusBarPadding(view, context, haveTransparentStatusBar);
    }
}
