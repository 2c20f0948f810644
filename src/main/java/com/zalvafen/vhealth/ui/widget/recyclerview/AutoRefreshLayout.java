package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The lists' pull-to-refresh layout. A refresh asked for before the layout has been measured
 * (screens call setRefreshing(true) while they start) is shown once it has been laid out, where
 * SwipeRefreshLayout alone would drop it.
 */
public class AutoRefreshLayout extends SwipeRefreshLayout {

    private boolean pendingRefresh;

    public AutoRefreshLayout(Context context) {
        super(context);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing && getWidth() == 0) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean isRefreshing() {
        return pendingRefresh || super.isRefreshing();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingRefresh && getWidth() > 0) {
            pendingRefresh = false;
            super.setRefreshing(true);
        }
    }
}
