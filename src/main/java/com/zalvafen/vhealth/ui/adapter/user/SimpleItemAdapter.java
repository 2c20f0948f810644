package com.zalvafen.vhealth.ui.adapter.user;

import android.content.Context;

import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * Rows of one fixed layout with nothing bound per item; the screen acts on the tapped item
 * through the adapter's item click listener (the quick-doctor orders open their page).
 */
public class SimpleItemAdapter<T> extends RecyclerAdapter<T> {

    public SimpleItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, T item, int position, int itemType) {
    }
}
