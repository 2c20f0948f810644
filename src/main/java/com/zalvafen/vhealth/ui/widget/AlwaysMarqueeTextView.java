/*
 * A TextView subclass whose three constructors only forward to TextView. Its one override reports
 * the view as focused whatever its real focus state is, so marquee scrolling keeps running.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView  {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 始终视为已获得焦点，使跑马灯效果一直滚动
    @Override
    public boolean isFocused() {
        return true;
    }

}
