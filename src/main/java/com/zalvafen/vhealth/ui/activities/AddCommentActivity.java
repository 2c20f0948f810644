/*
 * Builds a screen where the user rates a past appointment. initBody binds the views and reads
 * orderId from the intent. If an id is present, refreshOrder fetches the order, toShow fills in
 * the labels, and setDoctorPhoto makes a second request for the doctor's photo. Pressing submit
 * runs upLoadCommentCheck, which gathers the form into a map and shakes any rating still at zero.
 * Otherwise upLoadComment adds the order's ids and posts it, and on success sends an
 * AppointOrderEvent on the bus and finishes. The order field set by the fetch callback is shared
 * state that the upload reads.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.otto.AppointOrderEvent;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCommentActivity extends SuperActivity {
    private RatingBar                                 hospitalEnvironment,octorsAttitude,treatmentEffect,waitingTime;
    private EditText reason_et,  fee_et,medicalExperienceShar;
    private TextView time_tv, office_tv, doctor_tv, hospital_tv;
    /**
     * Comes from the "orderId" extra; when it is null, no order is loaded and the header stays
     * empty.
     */
    private String                                    orderId;
    /**
     * Stays null until refreshOrder succeeds; while it is null, upLoadComment sends the ratings
     * without hospital, department, doctor or order ids.
     */
    private Order                                     order;
    private Doctor                                    doctor;
    private ImageView head_img;
    /**
     * Read from the intent and passed on unchanged in the bus event, so subscribers can tell which
     * page started this comment.
     */
    private String mPageFrom;

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    public void initBody() {

        LinearLayout updatelayout = (LinearLayout) findViewById(R.id.updatelayout);
        hospitalEnvironment = (RatingBar) findViewById(R.id.hospitalEnvironment);
        octorsAttitude = (RatingBar) findViewById(R.id.octorsAttitude);
        treatmentEffect = (RatingBar) findViewById(R.id.treatmentEffect);
        medicalExperienceShar = (EditText) findViewById(R.id.medicalExperienceShar);
        waitingTime = (RatingBar) findViewById(R.id.waitingTime);
        hospital_tv = (TextView) findViewById(R.id.hospital_tv);
        office_tv = (TextView) findViewById(R.id.office_tv);
        doctor_tv = (TextView) findViewById(R.id.doctor_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        reason_et = (EditText) findViewById(R.id.reason_et);
        fee_et = (EditText) findViewById(R.id.fee_et);
        head_img = (ImageView)findViewById(R.id.head_img);
        initIntentDatas();
        // The order request runs only with an id, since the request is built from it.
        if (orderId != null) {
            refreshOrder(orderId);
        }

        updatelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadCommentCheck();
            }
        });
    }

    /**
     * 获取orderId
     */
    private void initIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            mPageFrom=intent.getStringExtra("PAGE_REFRESH_FOR_HISTORY_RESERVE");
        }
    }

    /**
     * 点评前判断
     */
    protected void upLoadCommentCheck() {
        // The map is filled before validation, so it is simply dropped when a rating is missing.
        // Ratings are cast to int, which truncates: 3.5 stars is sent as "3". status is always
        // "0".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("medicalExperienceShar", medicalExperienceShar.getText().toString());
        map.put("hospitalEnvironment", (int) hospitalEnvironment.getRating() + "");
        map.put("waitingTime", (int) waitingTime.getRating() + "");
        map.put("octorsAttitude", (int) octorsAttitude.getRating() + "");
        map.put("treatmentEffect", (int) treatmentEffect.getRating() + "");
        map.put("consultationFee", fee_et.getText().toString());
        map.put("status", "0");
        map.put("patientReason", reason_et.getText().toString());

        // All four ratings must be non-zero before anything is sent. Each zero bar is shaken
        // separately, so the user sees every missing one at once.
        if ((hospitalEnvironment.getRating() == 0)||(waitingTime.getRating()==0)||(octorsAttitude.getRating()==0)||
                (treatmentEffect.getRating()==0)){
            if (hospitalEnvironment.getRating() == 0){
                startAnimation(hospitalEnvironment);
            }
            if (waitingTime.getRating() == 0){
                startAnimation(waitingTime);
            }
            if (octorsAttitude.getRating() == 0){
                startAnimation(octorsAttitude);
            }
            if (treatmentEffect.getRating() == 0){
                startAnimation(treatmentEffect);
            }
        }else{
            upLoadComment(map);
        }
    }

    /**
     * Loads a fresh shake animation on each call. setFillAfter(false) puts the view back where it
     * was when the animation ends.
     */
    private void startAnimation(View v) {
        Animation shake = AnimationUtils.loadAnimation(YjkApplication.getContext(), R.anim.ani_shake);
        shake.reset();
        shake.setFillAfter(false);
        v.startAnimation(shake);
    }

    private void clearAni(View v) {
        v.clearAnimation();
    }

    protected void upLoadComment(HashMap<String, String> map) {
        //评论
        String url = "https://api.example:8020/health//reviewApp/add.do";
        if (order != null) {
            map.put("hospitalId", order.getHospitalId());
            map.put("departmentId", order.getDepartmentId());
            map.put("doctorId", order.getDoctorId());
            map.put("orderId", orderId);
            // The phone number comes from the stored "number" preference, with an empty string
            // when it is absent.
            map.put("tel", MethodUtil.getSpUtil(this).getString("number", ""));
        }
        new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                // A null result means the request itself failed. A JSON body counts as success
                // only when resultCode is "0000"; otherwise the server's msg is shown and the
                // screen stays open for another try.
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        MethodUtil.toast(AddCommentActivity.this, "点评成功，感谢您的参与!");
                        // Refresh and the bus event are sent before finish(), so listeners learn
                        // of the new comment while this activity is still alive.
                        MethodUtil.pushRefreshFullFlow(mContext);
                        sendBusEvent();
                        finish();
                    } else {
                        MethodUtil.toast(AddCommentActivity.this, jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(AddCommentActivity.this, "操作失败，请检查网络");
                }
            }
        }).execute();
    }

    /**
     * Packs the originating page and the order number into an AppointOrderEvent and posts it
     * through BusProvider to whatever subscribers are registered.
     */
    private void sendBusEvent() {
        AppointOrderEvent event = new AppointOrderEvent();

        event.setPageFrom(mPageFrom);
        event.setOrderNum(orderId);
		/*
			* 发送事件 Bus模式
			* */
        BusProvider.post(event);
    }
    /**
     * Builds the request with RequestDao.queryPayOrder from the order id, the stored number, the
     * literal "1" and a signature derived from the stored password. On "0000" it parses the
     * "response" object into order and displays it. Any other result code is ignored silently, and
     * a null result only logs a network error.
     */
    private void refreshOrder(String orderId) {
        PrefsStore spUtil = PrefsStore.getInstance();
        Map<String, String> map = RequestDao.queryPayOrder(orderId, MethodUtil
                .getNumber(spUtil),"1",MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
        String url = "https://api.example:8020/health//order/queryOrderById.do";
        new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.optString("resultCode"))) {
                        order = JsonUtil.getInstance().jsonToOrder(
                                jo.optJSONObject("response"));
                        toShow(order);
                    }

                } else {
                    LogUtils.i(getString(R.string.net_error));
                }
            }
        }, 0L).execute();
    }
    /**
     * The department gets a leading "-" so it reads as a suffix to the hospital name. Date and
     * time are joined by a space, e.g. "2024-05-01 09:30".
     */
    private void toShow(Order order) {
        doctor_tv.setText(order.getDoctorName());
        hospital_tv.setText(order.getHospitalName());
        office_tv.setText("-" + order.getDepartmentName());
        time_tv.setText(order.getReserveDate() + " "
                + order.getReserveTime());
        setDoctorPhoto(order);
    }

    /**
     * Requests the doctor record using the order's hospital, department and doctor ids plus the
     * stored phone number and IMSI. It depends on toShow having an order, so it runs only after
     * refreshOrder succeeds.
     */
    private void setDoctorPhoto(Order order) {
        String url = "https://api.example:8020/health//doctor/queryDoctor.do";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("hospitalId", order.getHospitalId());
        map.put("departmentId", order.getDepartmentId());
        map.put("doctorId", order.getDoctorId());
        map.put("phoneNumber", MethodUtil.getSpUtil(this).getString("number", ""));
        map.put("imsi", MethodUtil.getIMSI(this));
        // 发起http提交
        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                JSONObject jo = (JSONObject) obj;
                if (jo != null) {
                    doctor = JsonUtil.getInstance().jsonToDoc(jo);
                    if (doctor != null) {// 设置头像
                        // A photo URL counts only if it is non-null, non-empty and not the literal
                        // text "null"; anything else falls back to the bundled default picture.
                        if (doctor.getPhoto() != null && doctor.getPhoto().length() > 0 && !"null".equals(doctor.getPhoto())) {
                            // The URL is stored as the view's tag. The listeners below set the
                            // bitmap only if the tag still matches the loaded URI, so a late load
                            // for an older URL cannot overwrite a newer one.
                            head_img.setTag(doctor.getPhoto());
                            // Sex "0" picks the female display options. Any other value, null
                            // included, uses the male ones, and setDefaultImage follows the same
                            // rule.
                            if("0".equals(doctor.getSex())){
                                ImageLoader.getInstance().displayImage(doctor.getPhoto(),head_img,
                                        ImageLoaderUtil.getDisplayImageOptionsDoctorFeMale(), new SimpleImageLoadingListener(){
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                if (head_img.getTag()!=null&&head_img.getTag().equals(imageUri)) {
                                                    head_img.setImageBitmap(loadedImage);
                                                }
                                            }
                                        });
                            }else{
                                ImageLoader.getInstance().displayImage(doctor.getPhoto(),head_img,
                                        ImageLoaderUtil.getDisplayImageOptionsDoctorMale(),new SimpleImageLoadingListener(){
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                if (head_img.getTag()!=null&&head_img.getTag().equals(imageUri)) {
                                                    head_img.setImageBitmap(loadedImage);
                                                }
                                            }
                                        });
                            }
                        }else{
                            setDefaultImage(doctor.getSex(),head_img);
                        }
                    }
                }
            }
        },true).execute();
    }

    private void setDefaultImage(String sex, ImageView iv) {
        if ("0".equals(sex)) {
            iv.setImageResource(R.mipmap.doc_female);
        } else {
            iv.setImageResource(R.mipmap.doc_male);
        }
    }

    @Override
    public String setTitle() {
        return "我来点评";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
