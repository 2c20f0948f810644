package com.zalvafen.vhealth.ui.adapter.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one drive route, one row each with the step's instruction, in the order driven.
 */
public class DriveSegmentAdapter extends BaseAdapter {
    private final Context context;
    private final List<DriveStep> steps;

    public DriveSegmentAdapter(Context context, List<DriveStep> steps) {
        this.context = context;
        this.steps = steps != null ? steps : new ArrayList<DriveStep>();
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public DriveStep getItem(int position) {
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
        row.setText((position + 1) + ". " + getItem(position).getInstruction());
        return row;
    }
}
