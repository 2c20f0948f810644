/*
 * Shows a read-only view of the review left on one order. startActivity hands the order id to
 * ActivitySwitcher, and initBody reads it back and fires two independent requests with it. One
 * loads the order and fills the doctor, hospital, department and appointment time, then chains a
 * third request for the doctor's photo. The other loads the order's review list and fills the
 * ratings and texts from its first entry. All three go through OkHttpEngine tagged with mContext
 * and use a CacheableCallback.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.HashMap;
import java.util.List;

public class CommentDetailActivity extends SuperActivity {

    /**
     * initBody expects the order id back as the "data" string extra.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull String orderId) {
        ActivitySwitcher.startActivityWithData(activity, CommentDetailActivity.class, orderId);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initBody() {
        // A missing extra gives null here, which is placed as is into both request maps.
        String orderId = getIntent().getStringExtra("data");
        loadDoctorInfo(orderId);
        getComment(orderId);
    }

    private void loadDoctorInfo(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        new OkHttpEngine.Builder()
                .setParams(map)
                .url("https://api.example:8020/health//order/queryOrderById.do")
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Order>>(mContext, true, true) {

                    @Override
                    public void onSuccess(YjkBaseResponse<Order> result, boolean cache) {
                        // The photo lookup needs the hospital, department and doctor ids from this
                        // order, so it can only start from toShow, after this response arrives.
                        Order order = result.getResponse();
                        toShow(order);
                    }
                });
    }

    private void toShow(Order order) {
        ((TextView) findViewById(R.id.tv_doctor_info)).setText(order.getDoctorName());
        ((TextView) findViewById(R.id.tv_hospital_info)).setText(order.getHospitalName());
        ((TextView) findViewById(R.id.tv_office_info)).setText(String.valueOf("-" + order.getDepartmentName()));
        ((TextView) findViewById(R.id.tv_order_time)).setText(String.valueOf(order.getReserveDate() + " " + order.getReserveTime()));
        setDoctorPhoto(order);
    }

    private void setDoctorPhoto(Order order) {
        HashMap<String, String> map = new HashMap<>();
        map.put("hospitalId", order.getHospitalId());
        map.put("departmentId", order.getDepartmentId());
        map.put("doctorId", order.getDoctorId());

        new OkHttpEngine.Builder()
                .setParams(map)
                .url("https://api.example:8020/health//doctor/queryDoctor.do")
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<Doctor>>(mContext, true, true) {

                    @Override
                    public void onSuccess(YjkBaseResponse<Doctor> result, boolean cache) {
                        Doctor doctor = result.getResponse();
                        // Skips the image when there is no doctor, an empty photo value, or the
                        // literal string "null"; the ImageView then keeps whatever the layout
                        // gives it.
                        if (doctor == null || TextUtils.isEmpty(doctor.getPhoto()) || "null".equals(doctor.getPhoto())) {
                            return;
                        }

                        // A sex value of "0" selects the doc_female drawable as the third
                        // argument; any other value, including null, selects doc_male.
                        if ("0".equals(doctor.getSex())) {
                            ImageLoaderGlideUtils.displayImage((ImageView) findViewById(R.id.iv_doctor_photo), doctor.getPhoto(), R.mipmap.doc_female);
                        } else {
                            ImageLoaderGlideUtils.displayImage((ImageView) findViewById(R.id.iv_doctor_photo), doctor.getPhoto(), R.mipmap.doc_male);
                        }
                    }
                });
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_comment_detail);
    }


    private void getComment(String orderId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);

        new OkHttpEngine.Builder()
                .setParams(map)
                .url("https://api.example:8020/health//reviewApp/queryOrderReviewDetail.do")
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseResponse<List<Comment>>>(mContext, true, true) {

                    @Override
                    public void onSuccess(YjkBaseResponse<List<Comment>> result, boolean cache) {
                        // Only the first comment is shown; a null or empty list leaves every
                        // review field as the layout defines it.
                        List<Comment> commentList = result.getResponse();
                        if (commentList != null && commentList.size() > 0) {
                            toShow(commentList.get(0));
                        }
                    }
                });
    }

    /**
     * Each rating string is parsed with Float.parseFloat, so "4" gives 4.0 and "4.5" gives 4.5; a
     * null or non-numeric value throws before the later fields are set.
     */
    protected void toShow(Comment comment) {
        ((RatingBar) findViewById(R.id.rb_environment)).setRating(Float.parseFloat(comment.getHospitalEnvironment()));
        ((RatingBar) findViewById(R.id.rb_attitude)).setRating(Float.parseFloat(comment.getOctorsAttitude()));
        ((RatingBar) findViewById(R.id.rb_effect)).setRating(Float.parseFloat(comment.getTreatmentEffect()));
        ((RatingBar) findViewById(R.id.rb_wait_time)).setRating(Float.parseFloat(comment.getWaitingTime()));
        ((TextView) findViewById(R.id.tv_exp)).setText(comment.getMedicalExperienceShar());
        ((TextView) findViewById(R.id.tv_reason)).setText(comment.getPatientReason());
        ((TextView) findViewById(R.id.tv_fee)).setText(comment.getConsultationFee());
        // layout_dptime is made visible only once a comment has arrived, so the time row appears
        // together with the ratings.
        findViewById(R.id.layout_dptime).setVisibility(View.VISIBLE);
        // The last update time wins when present; a null or empty value falls back to the insert
        // time.
        if (comment.getLastUpdatetime() != null && comment.getLastUpdatetime().length() > 0) {
            ((TextView) findViewById(R.id.tv_scoretime)).setText(comment.getLastUpdatetime());
        } else {
            ((TextView) findViewById(R.id.tv_scoretime)).setText(comment.getInsertTime());
        }
    }
}
