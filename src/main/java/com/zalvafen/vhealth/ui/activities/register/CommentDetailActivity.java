/*
 * Shows the review left for one booking. The order id arrives as the launch extra and drives two
 * independent requests: one fetches the review, the other fetches the order. When the order
 * arrives it fills the doctor, hospital, department and time fields. It also starts a third
 * request for the doctor's photo. A missing order id shows the empty view and sends no request.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util2.SafeNumbers;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.HashMap;
import java.util.List;

public class CommentDetailActivity extends BaseContentActivity {
    /**
     * Read from the "data" extra in setupViews. Every request in this class keys on it, and each
     * one is skipped when it is empty.
     */
    private String orderId;

    /**
     * ActivityNavigator passes orderId as the single extra, and setupViews reads it back under
     * "data".
     */
    public static void start(@NonNull Activity activity,@NonNull String orderId){
        ActivityNavigator.start(activity,CommentDetailActivity.class,orderId);
    }

    private void showOrder(Order order) {
        ((TextView)findView(R.id.tv_doctor_info)).setText(order.getDoctorName());
        ((TextView)findView(R.id.tv_hospital_info)).setText(order.getHospitalName());
        ((TextView)findView(R.id.tv_office_info)).setText("-"+order.getDepartmentName());
        ((TextView)findView(R.id.tv_order_time)).setText(order.getReserveDate() + " " +order.getReserveTime());
        // The order response has no photo, so the doctor is fetched in a separate request keyed on
        // the order's hospital, department and doctor ids.
        loadDoctorInfo(order);
    }
    private void loadDoctorInfo(Order order){
        //图片
        HashMap<String,String> paramMap=new HashMap<>();
        paramMap.put("hospitalId",order.getHospitalId());
        paramMap.put("departmentId",order.getDepartmentId());
        paramMap.put("doctorId",order.getDoctorId());

        HttpRequest request=new HttpRequest.RequestBuilder().params(paramMap).url(RegisterURL.QUERY_DOCTOR).context(mActivity).build();
        request.execute(new ResponseCallback<YjkBaseResponse<Doctor>>(mActivity,false){
            @Override
            public void onSuccess(YjkBaseResponse<Doctor> response, boolean cache) {
                Doctor doc=response.getResponse();
                // With no usable photo URL, including the literal text "null", the method returns
                // early and the image view keeps whatever the layout gives it.
                if (doc==null || TextUtils.isEmpty(doc.getPhoto()) || "null".equals(doc.getPhoto())){return;}//图片不规范
                // Sex "0" uses the female placeholder; any other value, null included, uses the
                // male one. The placeholder only matters while loading or if the load fails.
                if ("0".equals(doc.getSex())){
                    ImageLoader2.loadImage(mActivity, ((ImageView) findViewById(R.id.iv_doctor_photo)), doc.getPhoto(),R.mipmap.doc_female);//女医生
                }else {
                    ImageLoader2.loadImage(mActivity, ((ImageView) findViewById(R.id.iv_doctor_photo)), doc.getPhoto(),R.mipmap.doc_male);
                }
                
            }
        });
    }
    private void loadComment(){
        // With an empty id no comment request is sent and the rating views stay at their layout
        // defaults.
        if (!TextUtils.isEmpty(orderId)){
            HashMap<String,String> paramMap=new HashMap<>();
            paramMap.put("orderId",orderId);
            HttpRequest request=new HttpRequest.RequestBuilder().params(paramMap).url(RegisterURL.QUERY_PF_ORDER_BY_ID).context(mActivity).build();
            request.execute(new ResponseCallback<YjkBaseResponse<List<Comment>>>(mActivity,false) {
                @Override
                public void onSuccess(YjkBaseResponse<List<Comment>> response, boolean cache) {
                    List<Comment> datas = response.getResponse();
                    // The response is a list, but only the first comment is shown. A null or empty
                    // list leaves the views untouched.
                    if (datas != null && datas.size()>0){
                        showComment(datas.get(0));
                    }
                }
            });
        }
    }

    /**
     * Each rating string goes through parseFloatSafe before it reaches its RatingBar, so a
     * non-numeric value cannot throw here.
     */
    protected void showComment(Comment cm){
        ((RatingBar) findView(R.id.rb_environment)).setRating(SafeNumbers.parseFloatSafe(cm.getHospitalEnvironment()));
        ((RatingBar) findView(R.id.rb_attitude)).setRating(SafeNumbers.parseFloatSafe(cm.getOctorsAttitude()));
        ((RatingBar) findView(R.id.rb_effect)).setRating(SafeNumbers.parseFloatSafe(cm.getTreatmentEffect()));
        ((RatingBar) findView(R.id.rb_wait_time)).setRating(SafeNumbers.parseFloatSafe(cm.getWaitingTime()));
        ((TextView)findView(R.id.tv_exp)).setText(cm.getMedicalExperienceShar());
        ((TextView)findView(R.id.tv_reason)).setText(cm.getPatientReason());
        ((TextView)findView(R.id.tv_fee)).setText(cm.getConsultationFee());

            // The score-time row is made visible whenever a comment is shown, whether or not
            // either timestamp has a value.
            findView(R.id.layout_dptime).setVisibility(View.VISIBLE);
        // An update time is preferred when present. A null or empty one falls back to the insert
        // time, so an edited review shows when it was last changed.
        if (cm.getLastUpdatetime()!=null && cm.getLastUpdatetime().length()>0){
            ((TextView)findView(R.id.tv_scoretime)).setText(cm.getLastUpdatetime());
        }else {
            ((TextView)findView(R.id.tv_scoretime)).setText(cm.getInsertTime());
        }


    }

    @Override
    public String getPageTitle() {
        return getString(R.string.register_comment_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void setupViews() {
        orderId=getIntent().getStringExtra("data");
        loadComment();
    }

    @Override
    protected boolean needLoadData() {
        // Returning true makes the base class call loadData. That call fetches the order and
        // switches between the content, error and empty views.
        return true;
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(orderId)){

            HashMap<String,String> paramMap=new HashMap<>();
            paramMap.put("orderId",orderId);
            HttpRequest request=new HttpRequest.RequestBuilder().params(paramMap).url(RegisterURL.QUERY_ORDER_BY_ID).context(mActivity).build();
            request.execute(new ResponseCallback<YjkBaseResponse<Order>>(mActivity,false) {

                @Override
                public void onError(int state) {
                    super.onError(state);
                    // onError receives a numeric state and shows the full error view. onFailure
                    // below gets a server response and shows only its message.
                    showErrorView(state);
                }

                @Override
                public void onFailure(YjkBaseResponse<Order> response) {
                    super.onFailure(response);
                    showErrorMessage(response.getMsg());
                }

                @Override
                public void onSuccess(YjkBaseResponse<Order> response, boolean cache) {
                    // The content view is shown before the order is bound. If getResponse returns
                    // null, showOrder receives null.
                    showContentView();
                    Order impl=response.getResponse();
                    showOrder(impl);
                }
            });
        }else {
            // Without an order id no request is possible, so the page goes straight to the empty
            // state.
            showEmptyView();
        }
    }
}
