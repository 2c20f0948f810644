package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

/**
 * Base of the list screens' adapters (a RecyclerAdapter; its OnItemClickListener is
 * HeaderFooterRecyclerAdapter.OnItemClickListener).
 */
public abstract class ListAdapter<T> extends RecyclerAdapter<T> {

    public ListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
