/*
 * Binds each Doctor's circular photo, name and department into a cell of the given layout.
 * RecyclerAdapter owns the list and the recycling.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.ArrayList;

/**
 * The home tab's horizontal row of collected doctors (item_tab_fav_doctor): photo, name and
 * department of each.
 */
public class FavDoctorAdapter extends RecyclerAdapter<Doctor> {

    public FavDoctorAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Empties the row; the header tile stays.
     */
    public void clear() {
        // Passes a new empty list rather than null, so the adapter then holds zero doctors.
        setData(new ArrayList<Doctor>());
    }

    @Override
    protected void convert(ViewHolder holder, Doctor doctor, int position, int itemType) {
        ImageView photo = holder.findView(R.id.iv_doctor_photo);
        // Sex "0" selects doc_female as the fallback image; any other value, null included,
        // selects doc_male.
        ImageLoaderGlideUtils.displayCircleImage(photo, doctor.getPhoto(),
                "0".equals(doctor.getSex()) ? R.mipmap.doc_female : R.mipmap.doc_male);
        holder.setText(R.id.tv_name, doctor.getDoctorName());
        holder.setText(R.id.tv_dpt, doctor.getDepartmentName());
    }
}
