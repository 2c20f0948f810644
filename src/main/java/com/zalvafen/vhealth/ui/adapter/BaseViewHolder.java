/*
 * Keeps one row's child views in a SparseArray keyed by view id, so repeated lookups of a found
 * view skip findViewById. Each setter goes through findView and returns the holder, so calls
 * chain, for example holder.setText2(a, "x").setVisibility2(b, View.GONE). setItemVisible
 * collapses or restores the whole row through its layout params.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of HeaderFooterRecyclerAdapter: caches the views it finds by id and offers chained
 * setters on them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned. An id that is not in the row stores null, which get also returns, so
     * that id is searched again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The id must name a TextView. A missing id makes findView return null and this call throw
     * NullPointerException.
     */
    public BaseViewHolder setText2(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setVisibility2(int viewId, int visibility) {
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setTextColor2(int viewId, int color) {
        TextView view = findView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundColor2(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * The id must name an ImageView.
     */
    public BaseViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * View.setTag(int, Object) needs key to be an application resource id and throws
     * IllegalArgumentException otherwise.
     */
    public BaseViewHolder setTag2(int viewId, int key, Object tag) {
        findView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * Hides the whole row: a hidden row also takes no height, so the list shows no gap for it.
     */
    public void setItemVisible(boolean visible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (visible) {
            itemView.setVisibility(View.VISIBLE);
            // Showing the row restores WRAP_CONTENT only when the height is 0. A fixed height that
            // hiding replaced with 0 is not brought back.
            if (params != null && params.height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Setting the params again is what makes the view lay itself out with the new
                // height.
                itemView.setLayoutParams(params);
            }
        } else {
            itemView.setVisibility(View.GONE);
            if (params != null) {
                params.height = 0;
                itemView.setLayoutParams(params);
            }
        }
    }
}
