/*
 * Shows the details of one driving route. The static start method puts a DrivePath and its
 * DriveRouteResult into a Bundle, and ActivityNavigator launches this activity with it. In
 * setupViews, readIntentData restores both objects and showRouteSummary fills the summary text and
 * the step list. It shares the bus detail screen's layout and list id, and shows the taxi cost
 * with the same format string. loadData only reveals the content, since no data is fetched.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.ui.adapter.route.DriveSegmentAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

public class DriveRouteDetailActivity extends BaseContentActivity {
    /**
     * Filled only by readIntentData from the launching intent; showRouteSummary and
     * setupSegmentList read both fields.
     */
    private DrivePath drivePath;
    private DriveRouteResult driveRouteResult;
    private void readIntentData() {
        Bundle args = getIntent().getExtras();
        // These keys must match the ones used in start; an unmatched key leaves the field null.
        drivePath = args.getParcelable("DATA_CAR_PATH");
        driveRouteResult = args.getParcelable("DATA_CAR_ROUTE_RESULT");
    }

    public static void start(@NonNull Activity activity, @NonNull DrivePath drivePath,
                             @NonNull DriveRouteResult driveRouteResult) {
        // Both route objects travel as Parcelables, so the activity must be opened through this
        // method.
        Bundle args = new Bundle();
        args.putParcelable("DATA_CAR_PATH", drivePath);
        args.putParcelable("DATA_CAR_ROUTE_RESULT", driveRouteResult);
        ActivityNavigator.startActivity(activity, DriveRouteDetailActivity.class, args);
    }

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_map_car_route_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_route_detail;
    }

    @Override
    public void setupViews() {
        // Intent data must load before the summary, which reads both fields.
        readIntentData();
        showRouteSummary();

    }

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    protected void loadData() {
        showContent();
    }

    private void showRouteSummary() {
        String duration = MapCoordinateUtils.formatDuration((int) drivePath.getDuration());
        // Both values are truncated to int before formatting. The next two statements write
        // duration with distance in parentheses, then the taxi cost, also cast to int.
        String distance = MapCoordinateUtils.formatDistance((int) drivePath.getDistance());
        ((TextView) findView(R.id.firstline)).setText(duration + "(" + distance + ")");
        ((TextView) findView(R.id.secondline)).setText(String.format(getString(R.string.registrer_map_car_rmb), (String.valueOf((int) driveRouteResult.getTaxiCost()))));
        setupSegmentList();
    }
    private void setupSegmentList() {
        ListView listView = (ListView) findView(R.id.bus_segment_list);
        // The layout is shared with the bus screen, so the list keeps the bus id; each drive step
        // becomes one adapter row.
        DriveSegmentAdapter adapter = new DriveSegmentAdapter(getApplicationContext(), drivePath.getSteps());
        listView.setAdapter(adapter);
    }


}
