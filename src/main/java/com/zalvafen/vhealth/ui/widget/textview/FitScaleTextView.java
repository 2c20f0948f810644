/*
 * On every draw, the text is measured against the view width minus padding. The font size then
 * steps down one pixel at a time until the text fits, and that size is applied. The applied size
 * is remembered, so a later pass can tell its own size from one set elsewhere and restart from the
 * right base.
 */
package com.zalvafen.vhealth.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行TextView，文字超出宽度时缩小字号以适配
 */

public class FitScaleTextView extends TextView {

    /**
     * baseSize is where fitting starts; fittedSize is the last size this view applied, and is -1
     * before the first fit.
     */
    private float baseSize;
    private float fittedSize = -1;

    public FitScaleTextView(Context context) {
        super(context);
        limitToOneLine();
    }

    public FitScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        limitToOneLine();
    }

    public FitScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        limitToOneLine();
    }


    private void limitToOneLine() {
        setMaxLines(1);
    }

    /**
     * 计算文字长度并重新设置字号以适配
     */
    private void fitTextToWidth(String text, int maxWidth) {
        if (maxWidth > 0) {
            Paint mpaint = new Paint();
            mpaint.set(this.getPaint());
            // A current size that differs from the one this view applied came from outside, so it
            // becomes the new base. Otherwise the earlier base is kept.
            if (this.getTextSize() != fittedSize) {
                baseSize = this.getTextSize();
            }
            mpaint.setTextSize(baseSize);
            int len = 0;
            int viewWidth = maxWidth - this.getPaddingLeft() - this.getPaddingRight();
            float textWidthArray[] = new float[text.length()];
            Rect bounds = new Rect();
            mpaint.getTextBounds(text, 0, text.length(), bounds); //getTextBounds()能够精确的在未绘制之前获取文件的尺寸
            float size = baseSize;
            len = bounds.width();
            // The first check uses the text bounds, and each later pass uses summed per-character
            // widths. Example: base 20 and text 130 wide in a 100 px area tries 19, 18 and so on
            // until the sum is at most 100.
            while (len > viewWidth) {
                len = 0;
                mpaint.setTextSize(--size);
                int count = mpaint.getTextWidths(text, textWidthArray);
                for (int i = 0; i < count; i++) {
                    len += textWidthArray[i];    //再测量文字长度
                }
            }
            // Runs from every onDraw; the size starts from the base size, so shorter text
            // grows back up to it.
            fittedSize = size;
            // Pixel units keep this value directly comparable with getTextSize on the next pass.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitTextToWidth(this.getText().toString(), this.getWidth());
    }
}
