package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView placed inside a scrolling page: it measures to the full height of its rows, so
 * the page scrolls instead of the list.
 */
public class CustomRecylerView extends RecyclerView {

    public CustomRecylerView(Context context) {
        super(context);
    }

    public CustomRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
