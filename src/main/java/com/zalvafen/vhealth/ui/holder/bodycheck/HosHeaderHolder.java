/*
 * Fills the header of an institution page from a CheckDepartmentBean and answers taps on it. The
 * constructor looks up the header's views once. setDepartment stores the bean, writes picture,
 * name, count, distance, phone, address and hours, and makes this holder the click listener.
 * onClick reads that stored bean to open the panorama, dial or open the map screen, so
 * setDepartment must come first; until then, or after it is given null, taps do nothing.
 */
package com.zalvafen.vhealth.ui.holder.bodycheck;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.common.CallHelper;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.ui.activities.map.AroundHospitalDetail;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

/**
 * The head of a body-check institution's page (hos_detail_header): picture, name, reservation
 * count, distance from here, phone, address and hours, bound as HosDetailAdapter binds its header.
 * The phone dials, the address opens the map and the picture opens the panorama when there is
 * one. Nothing is bound while the institution is not loaded.
 */
public class HosHeaderHolder implements View.OnClickListener {
    private final Context context;
    private final ImageView hosImg;
    private final TextView hosName, hosNum, hosDistance, hosPhone, hosLocation, hosOpenTime, tvPanorama;
    private final View rlHosImg;
    private CheckDepartmentBean department;

    public HosHeaderHolder(Context context, View headerView) {
        this.context = context;
        hosImg = (ImageView) headerView.findViewById(R.id.hos_img);
        hosName = (TextView) headerView.findViewById(R.id.hos_name);
        hosNum = (TextView) headerView.findViewById(R.id.hos_num);
        hosDistance = (TextView) headerView.findViewById(R.id.hos_distance);
        hosPhone = (TextView) headerView.findViewById(R.id.hos_phone);
        hosLocation = (TextView) headerView.findViewById(R.id.hos_location);
        hosOpenTime = (TextView) headerView.findViewById(R.id.hos_open_time);
        tvPanorama = (TextView) headerView.findViewById(R.id.tv_panorama_hos_detail);
        rlHosImg = headerView.findViewById(R.id.rl_image_group_hos_detail);
    }

    public void setDepartment(CheckDepartmentBean department) {
        this.department = department;
        // A null bean is still stored, so later taps are ignored, but the views keep whatever the
        // previous bean wrote.
        if (department == null) {
            return;
        }
        ImageLoaderUtil.displayImage(department.getPhotoUrl(), hosImg, ImageLoaderUtil.getDisplayImageOptions());
        if (!TextUtils.isEmpty(department.getPanoramaURL())) {
            tvPanorama.setVisibility(View.VISIBLE);
            // The image group gets a click listener only when a panorama URL exists; without one
            // the label is hidden and no listener is set here.
            rlHosImg.setOnClickListener(this);
        } else {
            tvPanorama.setVisibility(View.GONE);
        }
        hosName.setText(department.getHospitalName());
        hosNum.setText(String.format(context.getString(R.string.bc_format_had_reserved_count), department.getReserveCounts()));
        double[] location = MethodUtil.getCuLocation(context);
        // Shown when the current location is unknown or either coordinate is empty. Otherwise the
        // distance from location[1], location[0] to pointX, pointY is printed as String.valueOf
        // gives it, unrounded.
        String distance = "0.00";
        if (location != null && !TextUtils.isEmpty(department.getPointX()) && !TextUtils.isEmpty(department.getPointY())) {
            distance = String.valueOf(LocaltionUtil.getDistance(location[1], location[0],
                    Double.parseDouble(department.getPointX()), Double.parseDouble(department.getPointY())));
        }
        hosDistance.setText(String.format(context.getString(R.string.bc_format_km_distance), distance));
        hosPhone.setText(department.getTel());
        hosLocation.setText(department.getAddress());
        hosOpenTime.setText(String.format(context.getString(R.string.bc_format_office_hours), department.getHoursSection()));
        hosPhone.setOnClickListener(this);
        hosLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (department == null) {
            return;
        }
        // Taps are told apart by view identity, so only the three views registered in
        // setDepartment reach a branch.
        if (v == rlHosImg) {
            MethodUtil.openUrl(context, department.getPanoramaURL(), context.getString(R.string.bc_label_panorama));
        } else if (v == hosPhone) {
            CallHelper.call(context, MethodUtil.parseNumber(department.getTel()));
        } else if (v == hosLocation) {
            String longitude = department.getPointX();
            // The map screen opens only when both coordinates are non-null and pointX starts with
            // "1". For example, pointX "116.40" opens it, while "39.90" or a null pointY shows the
            // location-error toast instead.
            if (department.getPointY() != null && longitude != null && longitude.startsWith("1")) {
                Intent intent = new Intent(context, AroundHospitalDetail.class);
                intent.putExtra("department", department);
                context.startActivity(intent);
            } else {
                ToastUtils.showShortToast(context.getString(R.string.bc_tips_location_error));
            }
        }
    }
}
