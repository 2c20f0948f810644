/*
 * A ScrollView that passes every scroll offset change to one optional listener and stops
 * intercepting touch moves once a gesture's summed horizontal travel exceeds its vertical travel.
 * This lets horizontally scrolling children keep such gestures. The travel totals live in fields
 * that are reset on each ACTION_DOWN and grow with every move.
 */
package com.zalvafen.vhealth.ui.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HoldTabScrollView extends ScrollView {
    public HoldTabScrollView(Context context) {
        super(context);
    }

    public HoldTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoldTabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; passing null stops
     * notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    private ScrollViewListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {

        void onScrollChanged2(HoldTabScrollView scrollView,
                              int x, int y, int oldx, int oldy);

    }

    /**
     * Absolute distances summed since the last ACTION_DOWN, plus the previous pointer position
     * used to compute each step.
     */
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Example: moves of (10,3) then (5,4) give totalDx 15 and totalDy 7, so this move
                // returns false and the child keeps it. Ties and mostly vertical moves fall
                // through to ScrollView's own decision.
                if (totalDx > totalDy)//横向滑动则不拦截事件
                    return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
