/*
 * Lists the BusPath options of a route search as plain TextViews built in code, each showing the
 * formatted duration followed by the distance in parentheses. The caller supplies the paths
 * through setData and the whole BusRouteResult through setBusRouteResult. A tap passes both the
 * path and that result to BusRouteDetailActivity, and it does nothing until the result has been
 * set.
 */
package com.zalvafen.vhealth.ui.adapter.route;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.zalvafen.vhealth.ui.activities.map.BusRouteDetailActivity;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus routes found to a hospital, one row each ("duration (distance)"); a tap opens the
 * route's steps.
 */
public class BusRouteAdapter extends BaseAdapter {
    private final Activity activity;
    private BusRouteResult busRouteResult;
    private List<BusPath> paths = new ArrayList<>();

    public BusRouteAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBusRouteResult(BusRouteResult result) {
        // No refresh follows; rows read this field only when tapped, so setting it after the rows
        // are shown still takes effect.
        this.busRouteResult = result;
    }

    public void setData(List<BusPath> paths) {
        // A null list becomes an empty one, so getCount never sees null.
        this.paths = paths != null ? paths : new ArrayList<BusPath>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public BusPath getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // 12dp in pixels, e.g. density 2.0 gives 24px of padding on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        final BusPath path = getItem(position);
        // Duration and distance are cast to int before formatting, which drops any fraction.
        row.setText(MapCoordinateUtils.formatDuration((int) path.getDuration())
                + "(" + MapCoordinateUtils.formatDistance((int) path.getDistance()) + ")");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busRouteResult != null) {
                    BusRouteDetailActivity.start(activity, path, busRouteResult);
                }
            }
        });
        return row;
    }
}
