/*
 * Binds each Hospital to a row and wires two tap targets: a row tap starts SelectDptActivity, and
 * a tap on the row's detail area, where the layout has one, starts HospitalDetailActivity. Both
 * act only when the context is an Activity. The showDistance and showArea flags are read during
 * binding, and their setters refresh every row so a change applies at once.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.activities.register.HospitalDetailActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectDptActivity;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

/**
 * 医院列表 (item_select_hospital): photo, name, grade, "can register" badge, distance (while
 * sorted by distance), address. A row opens the department list, the detail area the hospital
 * page.
 */
public class HospitalListAdapter extends RecyclerAdapter<Hospital> {

    /**
     * Both start false. The distance needs its flag and a non-empty distance; the address needs
     * only its flag.
     */
    private boolean showDistance;
    private boolean showArea;

    public HospitalListAdapter(final Context context, int layoutId) {
        super(context, layoutId);
        setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (context instanceof Activity) {
                    SelectDptActivity.start((Activity) context, getItem(position));
                }
            }
        });
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
        notifyDataSetChanged();
    }

    /**
     * Whether the row shows the hospital's address (the list offers the area filter).
     */
    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final Hospital hospital, int position, int itemType) {
        ImageView photo = holder.findView(R.id.iv_hospital_photo);
        // An empty or null photo url skips the loader and sets hos_bg directly.
        if (!TextUtils.isEmpty(hospital.getPhoto())) {
            ImageLoaderGlideUtils.displayImage(photo, hospital.getPhoto(), R.mipmap.hos_bg);
        } else {
            photo.setImageResource(R.mipmap.hos_bg);
        }
        ((TextView) holder.findView(R.id.tv_hospital_name)).setText(hospital.getHospitalName());
        ((TextView) holder.findView(R.id.tv_hospital_level)).setText(hospital.getGrade());
        View canRegister = holder.findView(R.id.tv_can_register);
        // Set both ways on each bind, so a recycled row cannot keep another hospital's badge.
        canRegister.setVisibility(hospital.getIsRegAble() ? View.VISIBLE : View.GONE);
        TextView distance = holder.findView(R.id.tv_hospital_distance);
        if (showDistance && !TextUtils.isEmpty(hospital.getDistance())) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(String.format(context.getString(R.string.register_hospital_distance), hospital.getDistance()));
        } else {
            distance.setVisibility(View.GONE);
        }
        TextView address = holder.findView(R.id.tv_hospital_address);
        address.setVisibility(showArea ? View.VISIBLE : View.GONE);
        // A null address is bound as an empty string, so the formatted text never reads "null".
        // The text is set even while the view is hidden, so turning showArea on needs no new data.
        address.setText(String.format(context.getString(R.string.register_hospital_address),
                hospital.getAddress() == null ? "" : hospital.getAddress()));
        View detail = holder.findView(R.id.layout_hospital_detail);
        if (detail != null) {
            // A new listener is set on each bind and captures this row's hospital (hence the final
            // parameter), so a recycled row opens the hospital it now shows.
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        HospitalDetailActivity.start((Activity) context, hospital);
                    }
                }
            });
        }
    }
}
