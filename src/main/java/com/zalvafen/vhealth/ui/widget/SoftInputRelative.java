/*
 * A RelativeLayout that judges whether the soft keyboard is showing by comparing each measured
 * height with the tallest height seen so far. A height below that maximum is reported as shown.
 * The listener is called on every measure pass, not only when the state changes.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftInputRelative extends RelativeLayout {

    /**
     * Only ever grows. For example, 1800 followed by 1100 reports true, and a return to 1800
     * reports false.
     */
    private int maxHeight = 0;

    public SoftInputRelative(Context context) {
        super(context);
    }

    public SoftInputRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInputRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        maxHeight = Math.max(maxHeight, size);

        if (maxHeight > size) {
            if (listener != null) {
                //软键盘展示了
                listener.onSoftInputChanged(true);
            }
        } else {
            if (listener != null) {
                //软键盘没有展示
                listener.onSoftInputChanged(false);
            }
        }
        // The parent measure runs after the callback, with the original specs unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * May be null, in which case measuring proceeds without any callback.
     */
    private SoftInputListener listener;

    public void setSoftInputListener(SoftInputListener listener) {
        this.listener = listener;
    }


    public interface SoftInputListener {
        void onSoftInputChanged(boolean isShow);
    }
}
