package com.zalvafen.vhealth.ui.adapter.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one route, one numbered text row each, in the order travelled; a subclass says what
 * a step's row reads.
 */
public abstract class RouteStepAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> steps;

    protected RouteStepAdapter(Context context, List<T> steps) {
        this.context = context;
        this.steps = steps != null ? steps : new ArrayList<T>();
    }

    /** The row's text for one step, without its number. */
    protected abstract CharSequence stepText(T step);

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public T getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText((position + 1) + ". " + stepText(getItem(position)));
        return row;
    }
}
