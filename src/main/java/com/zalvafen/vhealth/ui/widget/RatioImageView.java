/*
 * Keeps an ImageView at the width:height ratio given by the ratioWidth and ratioHeight attributes,
 * 8:3 when they are absent, by deriving its height from the offered width.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

public class RatioImageView extends ImageView {
    private int ratioBase;
    private int ratioScale;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.RatioImageView);
        // The floats are truncated to int, so a ratio part of 1.5 becomes 1.
        ratioBase = (int) array.getFloat(R.styleable.RatioImageView_ratioWidth, 8);
        ratioScale = (int) array.getFloat(R.styleable.RatioImageView_ratioHeight, 3);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only ratios wider than tall are applied: width 1080 at 8:3 gives an exact height of 405.
        // Equal or taller ratios measure normally.
        if (ratioScale < ratioBase) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * ratioScale / ratioBase;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
