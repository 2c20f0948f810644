package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The horizontal strip of tabs inside HsTabPagerIndicator. It follows the pager's position so
 * that the indicator, which the enclosing view draws under the selected tab, is redrawn.
 */
public class TabTextViewLayout extends LinearLayout {

    public TabTextViewLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void onViewPagerPageChanged(int position, float positionOffset) {
        invalidate();
        if (getParent() instanceof View) {
            ((View) getParent()).invalidate();
        }
    }
}
