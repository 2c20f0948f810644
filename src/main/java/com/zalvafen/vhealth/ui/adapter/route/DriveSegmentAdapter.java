package com.zalvafen.vhealth.ui.adapter.route;

import android.content.Context;

import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * The steps of one drive route, one row each with the step's instruction, in the order driven.
 */
public class DriveSegmentAdapter extends RouteStepAdapter<DriveStep> {

    public DriveSegmentAdapter(Context context, List<DriveStep> steps) {
        super(context, steps);
    }

    @Override
    protected CharSequence stepText(DriveStep step) {
        return step.getInstruction();
    }
}
