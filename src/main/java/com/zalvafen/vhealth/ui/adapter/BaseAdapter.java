package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the given list (kept, not copied); null shows an empty list.
     */
    public void changeList(List<T> list) {
        mData = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Adds the items after the ones shown; null adds nothing. */
    public void appentToList(List<T> list) {
        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appentToList(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /** Adds the items before the ones shown; null adds nothing. */
    public void appentToListFirst(List<T> list) {
        if (list != null) {
            mData.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        mData.clear();
        notifyDataSetChanged();
    }
}
