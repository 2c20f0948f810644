/*
 * Binds FaceConsultationDoctor items into rows showing photo, department, title, name and
 * hospital, and forwards a tap on a row's rl_main view to an optional OnDoctorClickListener
 * together with the bound doctor. The listener is read at click time, so setting it after binding
 * still takes effect.
 */
package com.zalvafen.vhealth.module.homepage.adapter;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.faceconsultation.FaceConsultationDoctor;
import com.zalvafen.vhealth.module.base.adapter.BaseRecyclerAdapter;
import com.zalvafen.vhealth.module.base.adapter.BaseViewHolder;

import java.util.List;

/**
 * 名医推荐列表
 */
public class RecommendedDoctorAdapter extends BaseRecyclerAdapter<FaceConsultationDoctor> {
    private OnDoctorClickListener listener;

    /**
     * The layoutResId argument is ignored; rows always use item_tab_home_recommended_one.
     */
    public RecommendedDoctorAdapter(int layoutResId, Context context, List<FaceConsultationDoctor> datas) {
        super(R.layout.item_tab_home_recommended_one, context, datas);
    }

    public void setOnDoctorClickListener(OnDoctorClickListener listener ){
        this.listener=listener ;
    }
    @Override
    protected void convert(BaseViewHolder holder, int position, View view, final FaceConsultationDoctor item) {
        // The hospital name is written into the tv_service_desc view, not into a dedicated
        // hospital field.
        holder.setAvatarUrl(R.id.iv_service_pic, item.getPhoto())
                .setText(R.id.tv_dept_name, item.getDepartmentName())
                .setText(R.id.tv_job_name, item.getTitle())
                .setText(R.id.tv_doc_name, item.getName())
                .setText(R.id.tv_service_desc, item.getHospitalName())
                .setOnClickListeners(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                            // With no listener set, taps on a row do nothing.
                                            if(listener != null){
                                                listener.onDoctorClicked(item);
                                            }
                                         }
                                     }, new int[]{R.id.rl_main});
    }


    public interface OnDoctorClickListener {
        void onDoctorClicked(FaceConsultationDoctor doctor);
    }
}
