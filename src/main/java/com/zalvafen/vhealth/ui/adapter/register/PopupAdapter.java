/*
 * Inflates item_popup_text for a row only when no recycled view is offered, then writes the String
 * at that position into tv_popup_text. The list and getItem come from the BaseAdapter base class.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

/**
 * Rows of the filter pop-ups (areas, dates, sort orders): one text each.
 */
public class PopupAdapter extends BaseAdapter<String> {

    public PopupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing any offered view assumes every row has this same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_popup_text)).setText(getItem(position));
        return convertView;
    }
}
