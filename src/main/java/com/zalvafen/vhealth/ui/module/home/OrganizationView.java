/*
 * Fills the check-centre block. The base class builds one cell per CheckDepartmentBean in a
 * sideways-scrolling row, and a tap starts HosDetailActivity for the item's hospital id.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.activities.bodycheck.HosDetailActivity;

/**
 * The recommended check centres: a sideways-scrolling row of photos with the hospital names; a
 * tap opens the centre's page.
 */
public class OrganizationView extends HomeModuleView<CheckDepartmentBean> {

    public OrganizationView(Context context, LinearLayout container) {
        super(context, container);
        // Runs before any setData so that the cells go into the scrolling row.
        scrollSideways();
    }

    @Override
    protected View createItemView(CheckDepartmentBean item) {
        View cell = imageWithText(item.getPhotoUrl(), item.getHospitalName(), 80);
        // A fixed 140dp width keeps the cells side by side in the row; 80dp is the picture height.
        cell.setLayoutParams(new LinearLayout.LayoutParams(dp(140), ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    protected void onItemClick(CheckDepartmentBean item) {
        HosDetailActivity.start(context, item.getHositalId());
    }
}
