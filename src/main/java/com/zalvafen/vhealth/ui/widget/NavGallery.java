/*
 * Moves a Gallery exactly one item per fling by turning any fling into one arrow-key press: left
 * for a rightward swipe (positive velocity), right otherwise.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of category tabs that moves one tab per fling instead of sliding freely.
 */
public class NavGallery extends Gallery {

    public NavGallery(Context context) {
        super(context);
    }

    public NavGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(key, null);
        // The base fling is never called, so there is no free slide, and every fling is consumed.
        return true;
    }
}
