/*
 * Lets a wrapping RecyclerView adapter hand out the adapter it wraps.
 */
package com.zalvafen.vhealth.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
    RecyclerView.Adapter getWrappedAdapter();
}
