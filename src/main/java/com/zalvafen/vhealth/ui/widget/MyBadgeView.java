package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * The older screens' name for BadgeView.
 */
public class MyBadgeView extends BadgeView {

    public MyBadgeView(Context context, View target) {
        super(context, target);
    }
}
