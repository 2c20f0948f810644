/*
 * Adds one scroll callback to SafeWebView that receives the new vertical scroll position after
 * each change; setting a listener replaces the previous one, and null turns it off.
 */
package com.zalvafen.vhealth.ui.widget.web;

import android.content.Context;
import android.util.AttributeSet;

public class YJKSafeWebView extends SafeWebView {
    private ScrollListener scrollListener;

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public YJKSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the top offset t is passed on, so a purely horizontal scroll reports an
            // unchanged value.
            scrollListener.onScroll(t);
        }
    }

    public interface ScrollListener{
        void onScroll(int distance);
    }

}
