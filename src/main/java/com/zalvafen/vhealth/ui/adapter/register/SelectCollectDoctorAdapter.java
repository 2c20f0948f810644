/*
 * Lists doctors with photo, name, title, hospital, department and a favorite icon. The Doctor
 * objects in mData are the shared state: a doctor's favId decides both the icon drawn and what a
 * tap on it does. A tap calls DoctorBusiness to add or remove the favorite. On success the
 * callback shows a toast, updates the icon if the row still shows that doctor, updates favId, and
 * stores true under "hasQuick" in PrefsStore.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

/**
 * 我收藏的医生列表
 */
public class SelectCollectDoctorAdapter extends BaseAdapter<Doctor> {
    public SelectCollectDoctorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_collect_doctor, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.ivDoctorPhoto = (ImageView) convertView.findViewById(R.id.iv_doctor_photo);
            holder.tvDoctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tvDoctorGrade = (TextView) convertView.findViewById(R.id.tv_doctor_grade);
            holder.tvDoctorHospital = (TextView) convertView.findViewById(R.id.tv_doctor_hospital);
            holder.tvDoctorDepartment = (TextView) convertView.findViewById(R.id.tv_doctor_department);
            holder.ivDoctorCollect = (ImageView) convertView.findViewById(R.id.iv_doctor_collect);
        } else holder = (Holder) convertView.getTag();
        final Doctor doctor = mData.get(position);
        // Only the string "0" selects the female placeholder; any other value, including null,
        // gets the male one.
        if ("0".equals(doctor.getSex())) {
            ImageLoaderGlideUtils.displayCircleImage(holder.ivDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_female);
        } else {
            ImageLoaderGlideUtils.displayCircleImage(holder.ivDoctorPhoto, doctor.getPhoto(), R.mipmap.doc_male);
        }
        holder.tvDoctorName.setText(doctor.getDoctorName());
        holder.tvDoctorGrade.setText(doctor.getTitle());
        holder.tvDoctorHospital.setText(doctor.getHospitalName());
        holder.tvDoctorDepartment.setText(doctor.getDepartmentName());
        // A non-null, non-empty favId picks the filled icon; the else branch resets it, so a
        // recycled view never keeps the previous doctor's icon.
        if (doctor.getFavId() != null && !"".equals(doctor.getFavId()))
            holder.ivDoctorCollect.setImageResource(R.mipmap.collection_on);
        else holder.ivDoctorCollect.setImageResource(R.mipmap.collection);
        // A final copy lets the anonymous callbacks reach this row's views after the request
        // completes.
        final Holder holder1 = holder;
        // The tag records which doctor this possibly recycled icon currently shows. The callbacks
        // compare it by identity, so a late reply does not repaint a row that has since been
        // rebound to another doctor.
        holder.ivDoctorCollect.setTag(doctor);
        holder.ivDoctorCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String favId = doctor.getFavId();
                // A null or blank favId sends a collect request. Otherwise the existing favId is
                // sent to cancel it.
                if (favId == null || "".equals(favId.trim())) {
                    DoctorBusiness.collectDoctor(mContext, doctor, new CacheableCallback<YjkBaseResponse<String>>(mContext, true, true) {
                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            super.onSuccess(result, cache);
                            ToastUtils.showShortToast(R.string.register_collect_success);
                            if (holder1.ivDoctorCollect.getTag() == doctor)
                                holder1.ivDoctorCollect.setImageResource(R.mipmap.collection_on);
                            // The returned response is stored as the new favId, so the next tap
                            // cancels. The Doctor is updated even when the row was recycled, so a
                            // later rebind draws the right icon.
                            doctor.setFavId(result.getResponse());
                            //保存变化
                            PrefsStore.getInstance().putBoolean("hasQuick", true);
                        }
                    });
                } else {
                    DoctorBusiness.cancelCollectDoctor(mContext, favId, new CacheableCallback<BaseResponse>(mContext, true, true) {
                        @Override
                        public void onSuccess(BaseResponse result, boolean cache) {
                            super.onSuccess(result, cache);
                            ToastUtils.showShortToast(R.string.register_collect_cancel_success);
                            if (holder1.ivDoctorCollect.getTag() == doctor)
                                holder1.ivDoctorCollect.setImageResource(R.mipmap.collection);
                            // Clearing favId makes the next tap collect again; the flag below is
                            // set true after a cancel just as after a collect.
                            doctor.setFavId(null);
                            PrefsStore.getInstance().putBoolean("hasQuick", true);
                        }
                    });
                }
            }
        });
        return convertView;
    }

    class Holder {
        ImageView ivDoctorPhoto;
        TextView tvDoctorName;
        TextView tvDoctorGrade;
        TextView tvDoctorHospital;
        TextView tvDoctorDepartment;
        ImageView ivDoctorCollect;
    }
}
