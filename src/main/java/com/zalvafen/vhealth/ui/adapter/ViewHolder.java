/*
 * Gives row binders a chainable text setter on top of the holder's view lookup, so several fields
 * can be set in one expression.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * The holder that RecyclerAdapter hands to convert.
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }
}
