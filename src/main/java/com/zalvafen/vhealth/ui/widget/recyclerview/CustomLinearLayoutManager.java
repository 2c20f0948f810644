package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvafen.vhealth.util.LogUtils;

/**
 * LinearLayoutManager that survives a layout pass over an adapter whose list changed without a
 * notify (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): the pass is
 * dropped and the next notify lays the list out again.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(e);
        }
    }
}
