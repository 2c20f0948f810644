/*
 * Binds doctor rows (photo, name, title, hospital, department) with a heart toggle. The collected
 * state lives in the Doctor's favId: a collect request's response becomes the favId, and a cancel
 * sends that favId and then clears it. Both the icon and the next tap follow it. Each successful
 * change also stores "hasQuick" as true in PrefsStore.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.register.DoctorBusiness;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

/**
 * Recycler form of SelectCollectDoctorAdapter (item_select_collect_doctor): doctor rows whose heart
 * icon collects the doctor or cancels the collection, by the same requests.
 */
public class CollectDoctorAdapter extends RecyclerAdapter<Doctor> {

    /**
     * Kept for the requests and their callbacks.
     */
    private final Context mContext;

    public CollectDoctorAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Doctor doctor, int position, int itemType) {
        // The placeholder depends on sex: "0" gets the female picture, any other value the male
        // one.
        ImageLoaderGlideUtils.displayCircleImage(holder.<ImageView>findView(R.id.iv_doctor_photo), doctor.getPhoto(),
                "0".equals(doctor.getSex()) ? R.mipmap.doc_female : R.mipmap.doc_male);
        holder.setText(R.id.tv_doctor_name, doctor.getDoctorName());
        holder.setText(R.id.tv_doctor_grade, doctor.getTitle());
        holder.setText(R.id.tv_doctor_hospital, doctor.getHospitalName());
        holder.setText(R.id.tv_doctor_department, doctor.getDepartmentName());
        final ImageView collect = holder.findView(R.id.iv_doctor_collect);
        // A non-empty favId marks the doctor as already collected.
        collect.setImageResource(isCollected(doctor) ? R.mipmap.collection_on : R.mipmap.collection);
        // The tag records which doctor the view shows now; when a recycled row is rebound it gets
        // a new tag, so a late response changes the icon only if the view still shows the same
        // doctor.
        collect.setTag(doctor);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by favId at tap time rather than at binding, so after a success the next
                // tap sends the opposite request.
                if (!isCollected(doctor)) {
                    DoctorBusiness.collectDoctor(mContext, doctor, new CacheableCallback<YjkBaseResponse<String>>(mContext, true, true) {
                        @Override
                        public void onSuccess(YjkBaseResponse<String> result, boolean cache) {
                            super.onSuccess(result, cache);
                            ToastUtils.showShortToast(R.string.register_collect_success);
                            if (collect.getTag() == doctor)
                                collect.setImageResource(R.mipmap.collection_on);
                            // The response string becomes the favId, which a later cancel sends
                            // back.
                            doctor.setFavId(result.getResponse());
                            PrefsStore.getInstance().putBoolean("hasQuick", true);
                        }
                    });
                } else {
                    DoctorBusiness.cancelCollectDoctor(mContext, doctor.getFavId(), new CacheableCallback<BaseResponse>(mContext, true, true) {
                        @Override
                        public void onSuccess(BaseResponse result, boolean cache) {
                            super.onSuccess(result, cache);
                            ToastUtils.showShortToast(R.string.register_collect_cancel_success);
                            if (collect.getTag() == doctor)
                                collect.setImageResource(R.mipmap.collection);
                            // Clearing favId makes isCollected false, so the next tap collects
                            // again.
                            doctor.setFavId(null);
                            PrefsStore.getInstance().putBoolean("hasQuick", true);
                        }
                    });
                }
            }
        });
    }

    /**
     * A favId of only spaces counts as not collected: "  " trims to "".
     */
    private static boolean isCollected(Doctor doctor) {
        return doctor.getFavId() != null && !"".equals(doctor.getFavId().trim());
    }
}
