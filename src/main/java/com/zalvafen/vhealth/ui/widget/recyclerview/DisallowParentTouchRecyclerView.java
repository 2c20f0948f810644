/*
 * Before passing each touch event on to RecyclerView, tells the pull-to-refresh parent set through
 * setNestParent whether a move is under way. With no parent set it behaves as a plain
 * RecyclerView.
 */
package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;

/**
 * Horizontal RecyclerView inside a pull-to-refresh layout: while a finger moves on it, the
 * refresh layout is asked not to take the gesture (as DisallowParentTouchViewPager does).
 */
public class DisallowParentTouchRecyclerView extends RecyclerView {

    private FixRequestDisallowTouchEventPtrFrameLayout nestParent;

    public DisallowParentTouchRecyclerView(Context context) {
        super(context);
    }

    public DisallowParentTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowParentTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNestParent(FixRequestDisallowTouchEventPtrFrameLayout nestParent) {
        this.nestParent = nestParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestParent != null) {
            // True only for ACTION_MOVE; a down, up or cancel sends false, so the parent may
            // intercept again once the finger lifts, and each new gesture starts with it allowed.
            // Both the standard request and the layout's own setter get the flag.
            boolean moving = ev.getAction() == MotionEvent.ACTION_MOVE;
            nestParent.requestDisallowInterceptTouchEvent(moving);
            nestParent.setDisallowInterceptTouchEvent(moving);
        }
        return super.dispatchTouchEvent(ev);
    }
}
