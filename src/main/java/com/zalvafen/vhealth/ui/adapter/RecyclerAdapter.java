package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

/**
 * HeaderFooterRecyclerAdapter with one row layout, whose subclasses bind rows through a
 * ViewHolder.
 */
public abstract class RecyclerAdapter<T> extends HeaderFooterRecyclerAdapter<T> {

    public RecyclerAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    protected abstract void convert(ViewHolder holder, T item, int position, int itemType);

    @Override
    protected void convert(BaseViewHolder holder, T item, int position, int itemType) {
        convert((ViewHolder) holder, item, position, itemType);
    }
}
