/*
 * Fills a doctor row from a Doctor and, by default, starts SelectResourceActivity for the tapped
 * item. Two flags shape the rows: showExtra is read in convert for the department suffix, and
 * headerEnabled filters later addHeaderView calls. setFooterEnabled only forwards to the base
 * class's load-more switch.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.ui.activities.register.SelectResourceActivity;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

/**
 * 医生列表 (item_select_doctor): photo, name, title, hospital, department (the extra line) and
 * speciality. A row opens the doctor's schedule (SelectResourceActivity) unless the caller sets
 * its own item listener.
 */
public class DoctorAdapter extends RecyclerAdapter<Doctor> {

    /**
     * Read on every bind; setShowExtra refreshes all rows so a change shows at once.
     */
    private boolean showExtra = true;
    /**
     * Only blocks headers added from now on; headers already added stay, since setHeaderEnabled
     * neither removes nor refreshes anything.
     */
    private boolean headerEnabled = true;

    public DoctorAdapter(final Context context, int layoutId) {
        super(context, layoutId);
        setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With a non-Activity context the tap does nothing.
                if (context instanceof Activity) {
                    SelectResourceActivity.start4((Activity) context, getItem(position));
                }
            }
        });
    }

    /**
     * Whether the department is shown after the hospital.
     */
    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
        notifyDataSetChanged();
    }

    /**
     * The footer is the load-more row.
     */
    public void setFooterEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    /**
     * While disabled, header rows are not added.
     */
    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    @Override
    public void addHeaderView(View header, int index) {
        if (headerEnabled) {
            super.addHeaderView(header, index);
        }
    }

    /**
     * Every field is set on each call, so a recycled row never keeps the previous doctor's text.
     * The department line is "-" plus the name (department "Cardiology" gives "-Cardiology"), and
     * it is set to an empty string when showExtra is off or the name is null.
     */
    @Override
    protected void convert(ViewHolder holder, Doctor doctor, int position, int itemType) {
        ImageView photo = holder.findView(R.id.iv_doctor_photo);
        // Sex "0" selects doc_female as the fallback image; any other value, null included,
        // selects doc_male.
        ImageLoaderGlideUtils.displayCircleImage(photo, doctor.getPhoto(),
                "0".equals(doctor.getSex()) ? R.mipmap.doc_female : R.mipmap.doc_male);
        ((TextView) holder.findView(R.id.tv_doctor_name)).setText(doctor.getDoctorName());
        ((TextView) holder.findView(R.id.tv_doctor_grade)).setText(doctor.getTitle());
        ((TextView) holder.findView(R.id.tv_doctor_title)).setText(doctor.getHospitalName());
        ((TextView) holder.findView(R.id.atv_doctor_title)).setText(
                showExtra && doctor.getDepartmentName() != null ? "-" + doctor.getDepartmentName() : "");
        ((TextView) holder.findView(R.id.tv_doctor_goodat)).setText(doctor.getSpecialty());
        // The null check lets layouts without layout_schedule use this adapter; where the view
        // exists, it is hidden on every bind.
        View schedule = holder.findView(R.id.layout_schedule);
        if (schedule != null) {
            schedule.setVisibility(View.GONE);
        }
    }
}
