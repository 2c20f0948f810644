/*
 * A RelativeLayout that takes every touch for itself, so its child views never receive touch
 * events and only this layout's own touch handling runs.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截事件的RL
 */
public class CustomInterceptRL extends RelativeLayout {

    public CustomInterceptRL(Context context) {
        super(context);
    }

    public CustomInterceptRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInterceptRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true even for ACTION_DOWN means no child ever becomes the touch target, so clicks
     * inside are handled by this layout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截
        return true;
    }
}
