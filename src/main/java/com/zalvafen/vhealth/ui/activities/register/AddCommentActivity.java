/*
 * Screen for rating a finished appointment and posting the review. The order id and an optional
 * refresh tag arrive as extras. loadData fetches the order and fills the header with doctor,
 * hospital, department and time, and a second request then loads the doctor's photo. Submitting
 * requires all four star ratings to be non-zero; otherwise each unrated bar shakes. A successful
 * post shows a toast, hides the keyboard, broadcasts an OrderRefreshEvent with the order id and
 * tag, and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.vhealth.image.ImageLoader;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.OrderRefreshEvent;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;

import java.util.HashMap;

public class AddCommentActivity extends BaseContentActivity {
    private RatingBar environmentBar;
    private RatingBar waitTimeBar;
    private RatingBar attitudeBar;
    private RatingBar effectBar;
    private EditText experienceEdit;
    private EditText feeEdit;
    private EditText reasonEdit;
    /**
     * orderId and refreshOrderTag come from the launch extras; order stays null until the order
     * query succeeds.
     */
    private String orderId;
    private String refreshOrderTag;
    private Order order;

    /**
     * Same as startWithRefresh with no refresh tag, so the event posted after submitting carries a
     * null refresh order.
     */
    public static void start(@NonNull Context context, @NonNull String orderId) {
        startWithRefresh(context, orderId, null);
    }

    public static void startWithRefresh(@NonNull Context context, @NonNull String orderId, String refreshOrderId){
        Bundle extras = new Bundle();
        extras.putString("DATA_ORDERID", orderId);
        extras.putString("DATA_REFRESH_ORDER", refreshOrderId);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK; Activity callers go through ActivityNavigator instead.
        if (!(context instanceof Activity)) {
            Intent intent = new Intent(context, AddCommentActivity.class);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ActivityNavigator.startActivity(context, AddCommentActivity.class, extras);
        }
    }

    private void bindViews() {
        setContentScrollView((ScrollView)findContentView(R.id.sv_content));
        environmentBar = (RatingBar) findViewById(R.id.rb_environment);
        attitudeBar = (RatingBar) findViewById(R.id.rb_attitude);
        effectBar = (RatingBar) findViewById(R.id.rb_effect);
        experienceEdit = (EditText) findViewById(R.id.et_exp);
        waitTimeBar = (RatingBar) findViewById(R.id.rb_wait_time);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        feeEdit = (EditText) findViewById(R.id.et_fee);
        // The update text acts as the submit button; all checks happen in validateAndSubmit.
        findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Posted on the event bus only after a successful submit, so listeners can reload the order.
     * The tag is null when the screen was opened with start().
     */
    private void notifyOrderChanged(){
        OrderRefreshEvent orderRefreshEvent = new OrderRefreshEvent();
        orderRefreshEvent.setRefreshOrder(refreshOrderTag);
        orderRefreshEvent.setOrderId(orderId);
        EventBusHelper.post(orderRefreshEvent);
    }

    /**
     * Dereferences order, so it is called only from the query's onSuccess, after order has been
     * assigned.
     */
    private void showOrderInfo(){
        TextView doctorNameText = (TextView) findViewById(R.id.tv_doctor_info);
        doctorNameText.setText(order.getDoctorName());
        TextView hostpitalNameText = (TextView) findViewById(R.id.tv_hospital_info);
        hostpitalNameText.setText(order.getHospitalName());
        TextView restInfo = (TextView) findViewById(R.id.tv_office_info);
        // Puts a dash before the department, so a department named X shows as -X.
        restInfo.setText(String.valueOf(
                "-" + order.getDepartmentName()));
        TextView reserveTime = (TextView) findViewById(R.id.tv_order_time);
        // Date and time joined by one space; String.valueOf on a String returns it unchanged.
        reserveTime.setText(String.valueOf(
                order.getReserveDate() + " " + order.getReserveTime()));
        loadDoctorPhoto(order);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.register_add_comment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void setupViews() {
        // readExtras runs first because loadData decides between query and empty view based on
        // orderId.
        readExtras();
        bindViews();
    }

    @Override
    protected boolean isBackVisible() {
        return true;
    }

    @Override
    public void loadData() {
        // Without an order id there is nothing to query, so the empty view is shown. getString
        // returns null when DATA_ORDERID was not put.
        if (orderId != null) {
            new HttpRequest.RequestBuilder().url(RegisterURL.QUERY_ORDER_BY_ID).param("orderId", orderId)
                    .context(context).tag("refreshOrder").build()
                    .execute(new ResponseCallback<YjkBaseResponse<Order>>(context, false) {
                        @Override
                        public void onFailure(int errorCode) {
                            super.onFailure(errorCode);
                            showErrorCode(errorCode);
                        }

                        @Override
                        public void onError(YjkBaseResponse<Order> errorResponse) {
                            super.onError(errorResponse);
                            showErrorMessage(errorResponse.getMsg());
                        }

                        @Override
                        public void onSuccess(YjkBaseResponse<Order> response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            // order is set before showOrderInfo, which reads it, and it is also
                            // what later lets submitComment add the order's ids to the post.
                            order = response.getResponse();
                            showContentView();
                            showOrderInfo();
                        }
                    });
        } else {
            showEmptyView();
        }
    }

    /**
     * Ratings are cast to int, so a value of 3.5 is sent as 3. The map is always built, but it is
     * sent only when every bar is non-zero.
     */
    protected void validateAndSubmit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("medicalExperienceShar", experienceEdit.getText().toString());
        params.put("hospitalEnvironment", String.valueOf((int) environmentBar.getRating()));
        params.put("waitingTime", String.valueOf((int) waitTimeBar.getRating()));
        params.put("octorsAttitude", String.valueOf((int) attitudeBar.getRating()));
        params.put("treatmentEffect", String.valueOf((int) effectBar.getRating()));
        params.put("consultationFee", feeEdit.getText().toString());
        params.put("status", "0");
        params.put("patientReason", reasonEdit.getText().toString());
        // All four bars must be rated, and a zero on any one blocks submission; the three text
        // fields may be left empty.
        if (environmentBar.getRating() != 0 && waitTimeBar.getRating() != 0 && attitudeBar.getRating() != 0 && effectBar.getRating() != 0) {
            submitComment(params);
        } else {
            // Each unrated bar is checked on its own, so if two bars are at zero, both shake at
            // the same time.
            if (environmentBar.getRating() == 0) {
                shakeView(environmentBar);
            }
            if (waitTimeBar.getRating() == 0) {
                shakeView(waitTimeBar);
            }
            if (attitudeBar.getRating() == 0) {
                shakeView(attitudeBar);
            }
            if (effectBar.getRating() == 0) {
                shakeView(effectBar);
            }
        }
    }

    /**
     * Second request, keyed by the order's hospital, department and doctor ids; only onSuccess is
     * overridden here.
     */
    private void loadDoctorPhoto(Order mOrder) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hospitalId", mOrder.getHospitalId());
        params.put("departmentId", mOrder.getDepartmentId());
        params.put("doctorId", mOrder.getDoctorId());

        new HttpRequest.RequestBuilder().params(params).url(RegisterURL.QUERY_DOCTOR).context(context).build()
                .execute(new ResponseCallback<YjkBaseResponse<Doctor>>(context, false) {
                    @Override
                    public void onSuccess(YjkBaseResponse<Doctor> response, boolean fromCache) {
                        Doctor doctor = response.getResponse();
                        // Skips loading when the photo is empty or is the literal text null.
                        if (doctor != null && !TextUtils.isEmpty(doctor.getPhoto()) && !"null".equals(doctor.getPhoto())) {
                            // Sex code 0 picks the female placeholder; any other value, including
                            // null, gets the male one.
                            if ("0".equals(doctor.getSex())) {
                                ImageLoader.loadImage(context, (ImageView) findViewById(R.id.iv_doctor_photo), doctor.getPhoto(), R.mipmap.doc_female);
                            } else {
                                ImageLoader.loadImage(context, (ImageView) findViewById(R.id.iv_doctor_photo), doctor.getPhoto(), R.mipmap.doc_male);
                            }
                        }
                    }
                });
    }

    private void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(YjkApplication.getContext(), R.anim.ani_shake);
        // reset rewinds the loaded animation, and setFillAfter(false) lets the view return to its
        // resting position when the shake ends.
        shake.reset();
        shake.setFillAfter(false);
        view.startAnimation(shake);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // Requires the intent to carry extras; both start methods always put these two keys, and
        // the refresh key may hold null.
        orderId = extras.getString("DATA_ORDERID");
        refreshOrderTag = extras.getString("DATA_REFRESH_ORDER");
    }

    protected void submitComment(HashMap<String, String> params) {
        // The ids, order id and phone are added only after the order has loaded; a submit before
        // that posts only the form fields.
        if (order != null) {
            params.put("hospitalId", order.getHospitalId());
            params.put("departmentId", order.getDepartmentId());
            params.put("doctorId", order.getDoctorId());
            params.put("orderId", orderId);
            params.put("tel", UserManager.getInstance().getPhone());
        }

        new HttpRequest.RequestBuilder().url(RegisterURL.ADD_COMMENT).params(params).context(context).tag("upLoadComment").build()
                .execute(new ResponseCallback<BaseResponse>(context, true, true) {
                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        // Runs in order: toast, hide keyboard, post the refresh event, then finish
                        // closes the screen.
                        super.onSuccess(response, fromCache);
                        ToastUtils.showShort(R.string.register_add_comment_success);
                        ScreenUtil.hideKeyboard(context);
                        notifyOrderChanged();
                        finish();
                    }
                });
    }
}
