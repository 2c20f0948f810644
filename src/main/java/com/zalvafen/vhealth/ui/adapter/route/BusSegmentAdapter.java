package com.zalvafen.vhealth.ui.adapter.route;

import android.content.Context;

import com.amap.api.services.route.BusStep;
import com.zalvafen.vhealth.util.map.MapCoordinateUtils;

import java.util.List;

/**
 * The steps of one bus route, one row each: the walk to the stop (its distance) and the bus line
 * taken from there; a step without a walk or without a line shows only the other part.
 */
public class BusSegmentAdapter extends RouteStepAdapter<BusStep> {

    public BusSegmentAdapter(Context context, List<BusStep> steps) {
        super(context, steps);
    }

    @Override
    protected CharSequence stepText(BusStep step) {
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
        return text;
    }
}
