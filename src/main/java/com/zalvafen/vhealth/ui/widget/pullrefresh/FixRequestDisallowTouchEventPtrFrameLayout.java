/*
 * A pull-to-refresh frame that records when a child asks it not to intercept touches and then
 * hands events past the pull handling for the rest of that gesture. It also consumes every touch
 * while a duringPull flag is set or a refresh is running; PullFreshHeader sets that flag when a
 * refresh begins and clears it on reset.
 */
package com.zalvafen.vhealth.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {
    /**
     * Reset on every ACTION_DOWN, so it only affects the gesture in which it was set.
     */
    private boolean disallowInterceptTouchEvent = false;
    private boolean duringPull = false;

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing the request up, so dispatchTouchEvent sees it on the next event.
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A child's request holds for one gesture, as in ViewGroup, so each press starts unblocked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            disallowInterceptTouchEvent = false;
        }
        // Returning true consumes the event without passing it to children, so content does not
        // react while a refresh runs.
        if (duringPull || isRefreshing()) {
            return true;
        }
        if (disallowInterceptTouchEvent) {
            // Uses the dispatchTouchEventSupper path instead of the PtrClassicFrameLayout
            // override, so the pull gesture is not detected.
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Callers may set the flag directly, but the next ACTION_DOWN clears it again.
     */
    public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        this.disallowInterceptTouchEvent = disallowInterceptTouchEvent;
    }

    /**
     * Set by PullFreshHeader when a refresh begins and cleared when the UI is reset.
     */
    public void setDuringPull(boolean duringPull) {
        this.duringPull = duringPull;
    }
}
