package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its left drawable and its text together in the middle of the view (a
 * plain TextView keeps the drawable at the left edge).
 */
public class CustomTextViewDrawableCenter extends TextView {

    public CustomTextViewDrawableCenter(Context context) {
        super(context);
    }

    public CustomTextViewDrawableCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewDrawableCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            float shift = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
            if (shift > 0) {
                canvas.translate(shift, 0);
            }
        }
        super.onDraw(canvas);
    }
}
