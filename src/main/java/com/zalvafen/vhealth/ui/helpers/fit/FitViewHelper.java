package com.zalvafen.vhealth.ui.helpers.fit;

import android.view.View;

import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;

/**
 * Pads the view by the status bar height ({@link StatusBarUtils#applyStatusBarPadding}); the view
 * must belong to an activity.
 */
public class FitViewHelper extends StatusBarUtils {

    public static void fit(View view) {
        if (view != null) {
            applyStatusBarPadding(view, view.getContext(), false);
        }
    }
}
