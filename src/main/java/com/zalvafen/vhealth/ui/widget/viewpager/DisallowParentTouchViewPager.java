/*
 * Keeps enclosing scrollers from taking over drags. Every event passing through dispatch,
 * intercept and onTouchEvent asks the registered parent not to intercept while the finger moves,
 * and lifts that request on any other action. A FixRequestDisallowTouchEventPtrFrameLayout set
 * with setNestParent takes precedence over a ScrollView or ViewPager parent. With neither set,
 * events pass through unchanged.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;

public class DisallowParentTouchViewPager extends ViewPager {

    private ViewParent nestParent;
    private FixRequestDisallowTouchEventPtrFrameLayout nestParentLayout;

    public DisallowParentTouchViewPager(Context context) {
        super(context);

    }

    public DisallowParentTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setNestParent(FixRequestDisallowTouchEventPtrFrameLayout layout) {
        this.nestParentLayout = layout;
    }

    public void setNestParent(ScrollView nestParent) {
        this.nestParent = nestParent;
    }

    public void setNestParent(ViewPager nestParent) {
        this.nestParent = nestParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        // An IllegalArgumentException from the base pager's intercept logic is printed and treated
        // as not intercepting, so the gesture continues to the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        disallowParentIntercept(ev);
        return super.onTouchEvent(ev);
    }

    private void disallowParentIntercept(MotionEvent ev) {
        // getAction is compared raw, so only ACTION_MOVE sets the request; down, up, cancel and
        // pointer actions all clear it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (nestParentLayout != null) {
                nestParentLayout.requestDisallowInterceptTouchEvent(true);
                nestParentLayout.setDisallowInterceptTouchEvent(true);
            } else if (nestParent != null) {
                nestParent.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            if (nestParentLayout != null) {
                nestParentLayout.requestDisallowInterceptTouchEvent(false);
                nestParentLayout.setDisallowInterceptTouchEvent(false);
            } else if (nestParent != null) {
                nestParent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }
}
