/*
 * Binds one institution per row, reading the current location from MethodUtil on every bind to
 * work out the distance. The distance is computed only when that location and both of the item's
 * points are present. A point that is not a number makes Double.parseDouble throw
 * NumberFormatException.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

/**
 * Body-check institution rows (check_department_item): photo, name, reserved count and the
 * distance from the current location, bound as MealDetailAdapter binds the same row.
 */
public class DepartmentAdapter extends RecyclerAdapter<CheckDepartmentBean> {

    private final Context mContext;

    public DepartmentAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, CheckDepartmentBean item, int position, int itemType) {
        holder.setText(R.id.tv_check_department_title, item.getHospitalName());
        ImageLoaderUtil.displayImage(item.getPhotoUrl(), holder.<ImageView>findView(R.id.img_check_department),
                ImageLoaderUtil.getDisplayImageOptions());
        holder.setText(R.id.tv_check_department_number,
                String.format(mContext.getString(R.string.bc_format_reserved_count), item.getReserveCounts()));
        // Without a location or either point, distance stays 0 and the row shows the format
        // applied to "0.0".
        double[] cuLocation = MethodUtil.getCuLocation(mContext);
        double distance = 0;
        if (cuLocation != null && MethodUtil.isStringNotEmpty(item.getPointX()) && MethodUtil.isStringNotEmpty(item.getPointY())) {
            // The current location goes in as element 1 then element 0, while the item's point
            // goes in as X then Y.
            distance = LocaltionUtil.getDistance(cuLocation[1], cuLocation[0],
                    Double.parseDouble(item.getPointX()), Double.parseDouble(item.getPointY()));
        }
        // String.valueOf prints the raw double with no rounding.
        holder.setText(R.id.tv_check_department_distance,
                String.format(mContext.getString(R.string.bc_format_km_distance), String.valueOf(distance)));
    }
}
