/*
 * A ScrollView whose height can be capped by the optional limitMaxHeight attribute. When the
 * attribute is set, the parent's height spec is swapped for an AT_MOST spec of that size before
 * normal measuring.
 */
package com.zalvafen.vhealth.ui.widget.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

public class LimitHeightScrollView extends ScrollView {
    public LimitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LimitHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.LimitHeightScrollView);
        // Holds -1 when the attribute is absent, which onMeasure treats as no cap.
        maxHeight = ta.getDimensionPixelOffset(R.styleable.LimitHeightScrollView_limitMaxHeight, -1);
        ta.recycle();
    }


    private int maxHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (maxHeight != -1) {
                // This replaces the parent's spec outright. With maxHeight 300, an EXACTLY 500
                // spec becomes at most 300, and a parent limit below 300 is not applied.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
