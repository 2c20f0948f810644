package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The bottom tab host of the old home screens; a TabHost that keeps the current tab when the
 * same tab is chosen again instead of re-dispatching it.
 */
public class CustomTabHost extends TabHost {

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(int index) {
        if (index == getCurrentTab() && getCurrentView() != null) {
            return;
        }
        super.setCurrentTab(index);
    }
}
