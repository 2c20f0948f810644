/*
 * Shows the details of one bus route option. The static start method puts a BusPath and its
 * BusRouteResult into a Bundle, and ActivityNavigator opens this activity with it. When the base
 * class calls setupViews, readIntentData reads both objects back under the same keys.
 * showRouteSummary then writes the duration, distance and taxi cost, and fills the step list.
 * loadData only shows the content, because all the data arrives with the intent.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.adapter.route.BusSegmentAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

public class BusRouteDetailActivity extends BaseContentActivity {

    /**
     * Both fields are assigned only by readIntentData, from the launching intent.
     */
    private BusPath busPath;
    private BusRouteResult busRouteResult;

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_map_bus_route_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_detail;
    }

    @Override
    public void setupViews() {
        // The order matters: showRouteSummary and setupSegmentList read both fields, so the intent
        // data must be loaded first, and the activity must be opened through start so the extras
        // exist.
        readIntentData();
        showRouteSummary();
    }

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here, because the route arrived with the intent, so the content can
        // be shown at once.
        showContent();
    }

    private void setupSegmentList() {
        ListView listView = (ListView) findView(R.id.bus_segment_list);
        BusSegmentAdapter adapter = new BusSegmentAdapter(getApplicationContext(), busPath.getSteps());
        listView.setAdapter(adapter);
    }

    private void readIntentData() {
        Bundle args = getIntent().getExtras();
        // These keys must match the ones written by start, or both fields stay null.
        busPath = args.getParcelable("DATA_BUS_PATH");
        busRouteResult = args.getParcelable("DATA_BUS_ROUTE_RESULT");
    }

    private void showRouteSummary() {
        String duration = MapCoordinateUtils.formatDuration((int) busPath.getDuration());
        // Duration and distance are cast to int, dropping any fraction. The next statement shows
        // them as duration with distance in parentheses, and the one after it puts the truncated
        // taxi cost into a format string.
        String distance = MapCoordinateUtils.formatDistance((int) busPath.getDistance());
        ((TextView) findView(R.id.firstline)).setText(duration + "(" + distance + ")");
        ((TextView) findView(R.id.secondline)).setText(String.format(getString(R.string.registrer_map_car_rmb), (String.valueOf((int) busRouteResult.getTaxiCost()))));
        // The list is filled last, with one adapter row for each step of busPath.
        setupSegmentList();
    }

    public static void start(@NonNull Activity activity, @NonNull BusPath busPath,
                             @NonNull BusRouteResult busRouteResult) {
        // Both objects go in as Parcelables under fixed keys, which readIntentData reads back.
        Bundle args = new Bundle();
        args.putParcelable("DATA_BUS_PATH", busPath);
        args.putParcelable("DATA_BUS_ROUTE_RESULT", busRouteResult);
        ActivityNavigator.startActivity(activity, BusRouteDetailActivity.class, args);
    }
}
