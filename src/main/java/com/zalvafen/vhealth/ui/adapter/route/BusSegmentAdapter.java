package com.zalvafen.vhealth.ui.adapter.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of one bus route, one row each: the walk to the stop (its distance) and the bus line
 * taken from there; a step without a walk or without a line shows only the other part.
 */
public class BusSegmentAdapter extends BaseAdapter {
    private final Context context;
    private final List<BusStep> steps;

    public BusSegmentAdapter(Context context, List<BusStep> steps) {
        this.context = context;
        this.steps = steps != null ? steps : new ArrayList<BusStep>();
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public BusStep getItem(int position) {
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
        BusStep step = getItem(position);
        StringBuilder text = new StringBuilder();
        if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
            text.append("步行").append(MapCoordinateUtils.formatDistance((int) step.getWalk().getDistance()));
        }
        if (step.getBusLine() != null) {
            if (text.length() > 0) {
                text.append("，");
            }
            text.append("乘坐").append(step.getBusLine().getBusLineName());
        }
        row.setText((position + 1) + ". " + text);
        return row;
    }
}
