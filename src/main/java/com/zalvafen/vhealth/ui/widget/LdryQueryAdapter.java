package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

import java.util.List;

/**
 * Drop-down list of plain texts (areas, sort orders) in the given row layout; the text goes into
 * the row's R.id.title view, or into the row itself when the row is a TextView.
 */
public class LdryQueryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;
    private final int layoutId;

    public LdryQueryAdapter(Context context, List<String> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView text = convertView instanceof TextView ? (TextView) convertView
                : (TextView) convertView.findViewById(R.id.title);
        if (text != null) {
            text.setText(getItem(position));
        }
        return convertView;
    }
}
