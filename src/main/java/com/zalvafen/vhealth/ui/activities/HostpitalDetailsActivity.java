/*
 * Shows one hospital's details from the Hospital passed in the launching intent, and sends the
 * user on to booking, street view, the map, phone calls and favorites. initBody finds the views,
 * fills the fixed text and then calls showData, which sets the title, the phone list, the service
 * entries and the favorite state. The favorite state lives in the hospital's favId: a non-empty
 * value means collected. toCollection, refreshCollection and deleteFavorite each change favId from
 * a signed HTTP request and then repaint the label and icon. While Constant.IS_LOADINGDATA is set,
 * a broadcast receiver is registered so that a pending progress dialog can be closed, and
 * onDestroy unregisters it.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.ui.activities.map.StreetScapeActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.ChoosePhoneDialog;
import com.zalvafen.vhealth.ui.widget.MoreTextView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HostpitalDetailsActivity extends SuperActivity implements
        View.OnClickListener {
    private ImageView hosptial_img;
    private TextView hosptial_name;

    private LinearLayout opsappoint, selfservice, siteservice, opspay, tips;
    private PrefsStore spUtil;

    private View goToStreetView, collection, ivPhone,address_layout;
    private TextView address, tel;
    private MoreTextView bus, tv_intro, txtMajor;
    private TextView txtCollect,tv_letout,tv_appointment;
    /**
     * Set once from the intent in initBody. Its favId is rewritten by the favorite requests and is
     * the only record on this screen of whether the hospital is collected.
     */
    private Hospital hospital;
    private View imgRegister;
    /**
     * Read from the intent. In the disease booking flow it decides whether the searched disease
     * name or the department and disease ids are forwarded.
     */
    private boolean isFromSearchDisease;
    /**
     * Non-null only when initBody registered it, which is what onDestroy checks before
     * unregistering.
     */
    private InitDataReceiver receiver;
    /**
     * Set only when booking is tapped while data is still loading; InitDataReceiver dismisses it.
     */
    private ProgressDialog pd;
    private RatingBar rb;
    private ImageView collectImg ;

    private int maxDescripLine = 2;
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_hospital_detail;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);

        spUtil = PrefsStore.getInstance(this);
        isFromSearchDisease = getIntent().getBooleanExtra(
                "isFromSearchDisease", false);
        // The intent must carry a Hospital under "hospital", because the text setters from here on
        // dereference it.
        hospital = (Hospital) getIntent().getSerializableExtra("hospital");
        hosptial_img = (ImageView) findViewById(R.id.hospital_img);
        hosptial_name = (TextView) findViewById(R.id.hospital_name);
        rb = (RatingBar) findViewById(R.id.rb);


        goToStreetView = findViewById(R.id.gotoall);
        ImageView ima = (ImageView) findViewById(R.id.imagestreetview);
        // Only hospitals flagged with street data get the lit icon and a click listener. For any
        // other hospital, tapping the street view button does nothing.
        if (hospital!=null && hospital.getHasStreet()){
            ima.setImageResource(R.mipmap.location_img);
            goToStreetView.setOnClickListener(this);
        }else {
            ima.setImageResource(R.mipmap.locationoff_img);
        }

        collection = findViewById(R.id.collection_view);
        collection.setOnClickListener(this);
        collectImg = (ImageView) findViewById(R.id.collectImg);
        txtCollect = (TextView) findViewById(R.id.txt_collect);

        tel = (TextView) findViewById(R.id.hospital_phone);
        address = (TextView) findViewById(R.id.hospital_location);
        bus = (MoreTextView) findViewById(R.id.bus);
        tv_intro = (MoreTextView) findViewById(R.id.hospital_desrcption);
        tv_letout= (TextView) findViewById(R.id.letout);
        tv_appointment= (TextView) findViewById(R.id.tv_appointment);
        opsappoint = (LinearLayout) findViewById(R.id.opsappoint);
        opsappoint.setOnClickListener(this);
        selfservice = (LinearLayout) findViewById(R.id.selfservice);
        selfservice.setOnClickListener(this);
        siteservice = (LinearLayout) findViewById(R.id.siteservice);
        siteservice.setOnClickListener(this);
        opspay = (LinearLayout) findViewById(R.id.opspay);
        opspay.setOnClickListener(this);
        tips = (LinearLayout) findViewById(R.id.tips);
        imgRegister = findViewById(R.id.hospital_register);
        imgRegister.setOnClickListener(this);
        address_layout = findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        ivPhone = findViewById(R.id.phone_layout);
        ivPhone.setOnClickListener(this);
        txtMajor = (MoreTextView) findViewById(R.id.hospital_major);

        txtMajor.setText(hospital.getMajorDept());

        address.setText(hospital.getAddress());
        bus.setText(hospital.getTrafficGuide());
        tv_intro.setText(hospital.getIntro());
        tv_appointment.setText(hospital.getTicketPlace());
        // Concatenating with an empty string makes the value a String before it reaches setText.
        tv_letout.setText(""+hospital.getLetOutTime());
        // The receiver is registered only while data is still loading, so the progress dialog
        // opened from the booking case can be closed when the broadcast arrives.
        if (Constant.IS_LOADINGDATA) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("allDataOk");
            receiver = new InitDataReceiver();
            registerReceiver(receiver, mIntentFilter);
        }
        // Runs last because it needs every view found above.
        showData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Avoids unregistering a receiver that initBody never registered, which Android rejects
        // with an IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void showData() {


        hosptial_name.setText(hospital.getHospitalName() + "-"
                + hospital.getGrade());
        String telNumb = hospital.getTelephone();
        // Each number returned by MethodUtil.parseNumber goes on its own line: for three numbers
        // a, b and c the text is a, newline, b, newline, c. A null or empty telephone leaves the
        // view as the layout set it.
        if (telNumb != null && !"".equals(telNumb)) {
            String[] phone1 = MethodUtil.parseNumber(telNumb);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone1.length; i++) {
                if (i == 0) {
                    sb.append(phone1[0]);
                } else {
                    sb.append("\n" + phone1[i]);
                }
            }
            tel.setText(sb.toString());
        }
        // These checks only ever show entries. An entry the hospital does not support keeps
        // whatever visibility the layout gives it.
        if (hospital.getIsRegAble()) {
            opsappoint.setVisibility(View.VISIBLE);
        }
        if (hospital.getIsSelf()) {
            selfservice.setVisibility(View.VISIBLE);
        }
        if (hospital.getIsLiving()) {
            siteservice.setVisibility(View.VISIBLE);
        }
        if (hospital.getIsPayable()) {
            opspay.setVisibility(View.VISIBLE);
        }
        if (hospital.getIsTipsAble()) {
            tips.setVisibility(View.VISIBLE);
        }


        // A non-empty favId marks the hospital as already collected. Only otherwise is the server
        // asked, through refreshCollection, whether it is.
        if (hospital.getFavId() != null && !"".equals(hospital.getFavId())) {
            txtCollect.setText("已收藏");
            collectImg.setBackgroundResource(R.mipmap.collection_red);
        } else {
            txtCollect.setText("收藏");
            collectImg.setBackgroundResource(R.mipmap.collection_org);

            refreshCollection();
        }

        // 加载医院照片
        ImageLoaderGlideUtils
                .displayImage(hosptial_img, hospital.getLargePhoto());
        setRating(hospital.getHospitalId());

    }

    private void setRating(int hospitalId) {
        // The review score must be numeric text. For example, "4.5" parses to 4.5f, which becomes
        // the bar's rating.
        rb.setRating(Float.parseFloat(hospital.getReviewScore()));
    }

    @Override
    public void onClick(View v) {
        // Every tappable view that was given this listener is routed here by its id.
        switch (v.getId()) {
            case R.id.gotoall:
                toStreetView();
                break;
            case R.id.hospital_register:
                Intent intent2 = new Intent(
                        getApplicationContext(),
                        SelectDptActivity.class);
                intent2.putExtra("hospital", hospital);
                startActivity(intent2);
                break;
            case R.id.collection_view:
                // Logged-out users are sent to login. Otherwise a blank favId (after trimming)
                // adds the favorite, and a set favId deletes it.
                if (MethodUtil.isNeedLogin()) {
                    MethodUtil.toast(this, "收藏需要先登录");
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivity(it);

                } else {
                    String favId = hospital.getFavId();
                    if (favId == null || "".equals(favId.trim())) {
                        toCollection();
                    } else {
                        deleteFavorite(favId);
                    }
                }
                break;
            case R.id.phone_layout:
                // Zero numbers ends the click with no dialog. One number asks for confirmation and
                // then calls it; several numbers open a chooser.
                final String[] phone = MethodUtil.parseNumber(hospital.getTelephone());
                if (phone.length == 0) {
                    return;
                }
                //只有一个号码直接拨打
                if (phone.length == 1) {
                    UIFactory.createAlertDialog(phone[0], "取消", "拨打", this,
                            new UIFactory.DialogCallback() {
                                @Override
                                public void onConfirmClick() {
                                    // ACTION_CALL places the call without going through the
                                    // dialer, which Android allows only when the app holds the
                                    // call phone permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + phone[0]));
                                    mContext.startActivity(intent);
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                } else {
                    //弹出
                    ChoosePhoneDialog myPhoneDialog = new ChoosePhoneDialog(this,
                            R.style.dialog, phone);
                    myPhoneDialog.show();

                }

                break;

            case R.id.address_layout:
                toMap();
                break;
            // Booking waits for Constant.IS_LOADINGDATA to clear. Until then it only shows a
            // cancelable progress dialog, which InitDataReceiver dismisses.
            case R.id.btnappointment:
                if (!Constant.IS_LOADINGDATA) {
                    // From a disease flow, the hospital is also stored in the cached registration.
                    // The doctor list then gets either the searched disease or the department and
                    // disease ids, plus the hospital id as text.
                    if (getIntent().getBooleanExtra("isFromDisease", false)) {
                        MyCacheUtil
                                .getRegister()
                                .setHospital(hospital);
                        Intent it = new Intent(
                                this,
                                SelectDoctorByDiseaseActivity.class);
                        if (isFromSearchDisease) {
                            it.putExtra("disease",
                                    getIntent().getStringExtra(
                                            "disease"));
                            it.putExtra("isFromSearchDisease",
                                    isFromSearchDisease);
                        } else {
                            it.putExtra("loDepId",
                                    getIntent().getStringExtra(
                                            "loDepId"));
                            it.putExtra("ltDepId",
                                    getIntent().getStringExtra(
                                            "ltDepId"));
                            it.putExtra("disId",
                                    getIntent().getStringExtra(
                                            "disId"));
                        }
                        it.putExtra("hospitalId",
                                hospital.getHospitalId() + "");
                        startActivity(it);
                    } else {
                        // Otherwise department selection receives the hospital and the regtype
                        // extra, which defaults to 0.
                        Intent it = new Intent(this, SelectDptActivity.class);
                        it.putExtra("hospital", hospital);
                        it.putExtra("regtype",
                                getIntent().getIntExtra("regtype", 0));
                        startActivity(it);
                    }
                } else {
                    pd = ProgressDialog.show(this, "提示", "正在加载数据,请稍等...", true,
                            true);
                }
                break;
        }
    }

    /**
     * @descrption 就诊导航  去地图看location
     */
    private void toMap() {
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        LogUtils.i(hospital);
        // Both coordinates must be present and the longitude not empty; an empty longitude shows the
        // error toast.
        if (latitude != null && longitude != null && !longitude.isEmpty()) {
            // AroundHospitalDetail receives the whole hospital under "data" rather than separate
            // coordinates.
            Intent intent = new Intent(this, AroundHospitalDetail.class);
            intent.putExtra("data", hospital);
            startActivity(intent);
        } else {
            MethodUtil.toast(this, "该医院定位信息有误!");
        }
    }

    /**
     * @descrption 医院速览
     */
    private void toStreetView() {
        String latitude = hospital.getLatitude();
        String longitude = hospital.getLongitude();
        if (latitude != null && longitude != null) {
            // These -1 defaults survive a NumberFormatException and then fail the range test
            // below, so text that cannot be parsed ends in the error toast.
            double x = -1;
            double y = -1;
            try {
                x = Double.parseDouble(latitude);
                y = Double.parseDouble(longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Both values must exceed 10. Latitude "30.5" and longitude "114.3" pass and launch
            // with 114.3 then 30.5, while "5.0" for either value shows the toast.
            if (x > 10 && y > 10) {
                // Street view takes the longitude first.
                StreetScapeActivity.launch(this, y, x, hospital);
            } else {
                MethodUtil.toast(this, "该医院定位信息有误!");
            }
        } else {
            MethodUtil.toast(this, "该医院定位信息有误!");
        }

    }

    /**
     * @descrption 收藏医院
     */
    private void toCollection() {
        // Posts the user's stored number, the hospital id and a sign. The sign is
        // MethodUtil.encryptByPk applied to the current time in milliseconds followed by the
        // stored password.
        String url = "https://203.0.113.10:8020/health//favHospital/add.do";
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", spUtil.getString("number", ""));
        map.put("hospitalId", hospital.getHospitalId() + "");
        map.put("sign", MethodUtil.encryptByPk(System.currentTimeMillis()
                + spUtil.getString("pwd", ""), this));
        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null result means no JSON came back, and the screen is left unchanged with no
                // message.
                if (obj == null) {
                    return;
                }
                JSONObject jo = (JSONObject) obj;
                // On 0000 the response field becomes the new favId, and the label switches to
                // collected only when that value is non-empty. Codes 4003 and 0002 each have their
                // own toast, and any other code shows a generic failure.
                if ("0000".equals(jo.optString("resultCode"))) {
                    hospital.setFavId(jo.optString("response"));
                    if (hospital.getFavId() != null
                            && !"".equals(hospital.getFavId())) {
                        MethodUtil.toast(HostpitalDetailsActivity.this, "收藏成功");
                        txtCollect.setText("已收藏");
                        collectImg.setBackgroundResource(R.mipmap.collection_red);
                    } else {
                        txtCollect.setText("收藏");
                        collectImg.setBackgroundResource(R.mipmap.collection_org);
                    }
                } else if ("4003".equals(jo.optString("resultCode"))) {
                    MethodUtil.toast(HostpitalDetailsActivity.this, "您已经收藏该医院");
                } else if ("0002".equals(jo.optString("resultCode"))) {
                    MethodUtil.toast(HostpitalDetailsActivity.this, "用户身份校验失败");
                } else {
                    MethodUtil.toast(HostpitalDetailsActivity.this, "收藏医院失败");
                }
            }
        }).execute();
    }

    /**
     * @descrption 刷新收藏
     */
    protected void refreshCollection() {
        // Asks the server whether this hospital is collected. The request is sent only for
        // logged-in users.
        String url = "https://203.0.113.10:8020/health//favHospital/check.do";
        String currentTime = System.currentTimeMillis() + "";
        String phoneNumber = spUtil.getString("number", "");
        String pwd = spUtil.getString("pwd", "");
        if (!MethodUtil.isNeedLogin()) {
            Map<String, String> collectMap = new HashMap<>();

            collectMap.put("phoneNumber", phoneNumber);
            // Built the same way as the sign in toCollection: the current time in milliseconds
            // followed by the stored password, passed to MethodUtil.encryptByPk.
            collectMap.put(
                    "sign",
                    MethodUtil.encryptByPk(currentTime + pwd,
                            this));
            collectMap.put("hospitalId", hospital.getHospitalId() + "");
            new HttpUtil(this, collectMap, url, false, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // Codes other than 0000 are ignored. Unlike toCollection, no toast is
                        // shown; this only repaints the label and icon to match the returned
                        // favId.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            hospital.setFavId(jo.optString("response"));
                            if (hospital.getFavId() != null
                                    && !"".equals(hospital.getFavId())) {
                                txtCollect.setText("已收藏");
                                collectImg.setBackgroundResource(R.mipmap.collection_red);
                            } else {
                                txtCollect.setText("收藏");
                                collectImg.setBackgroundResource(R.mipmap.collection_org);
                            }
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * @descrption 删除收藏
     */
    private void deleteFavorite(String favId) {
        // When login is needed, this reports the login error string and sends nothing.
        if (MethodUtil.isNeedLogin()) {
            MethodUtil.toast(this, getString(R.string.login_error2));

        } else {

            String urlRecommend = "https://203.0.113.10:8020/health//favHospital/delete.do";
            String currentTime = System.currentTimeMillis() + "";

            Map<String, String> deleteFavDoctorMap = new HashMap<>();
            deleteFavDoctorMap.put("phoneNumber",
                    spUtil.getString("number", ""));
            // The request names the favorite by its favId, not by the hospital id.
            deleteFavDoctorMap.put("favId", favId);
            deleteFavDoctorMap.put(
                    "sign",
                    MethodUtil.encryptByPk(currentTime
                            + spUtil.getString("pwd", ""), this));
            new HttpUtil(this, deleteFavDoctorMap, urlRecommend, false,
                    new HttpUtil.CallBack() {

                        @Override
                        public void returnObj(Object obj) {
                            if (obj != null) {
                                JSONObject jObj = (JSONObject) obj;
                                // opt returns the raw value, so the match holds only if resultCode
                                // comes back as the string 0000.
                                if ("0000".equals(jObj.opt("resultCode"))) {
                                    MethodUtil.toast(
                                            HostpitalDetailsActivity.this,
                                            "取消收藏成功");
                                    txtCollect.setText("收藏");
                                    collectImg.setBackgroundResource(R.mipmap.collection_org);

                                    // favId is cleared before refreshCollection, so the screen and
                                    // the next click treat the hospital as not collected even if
                                    // the check request fails.
                                    hospital.setFavId(null);
                                    // 刷新收藏
                                    refreshCollection();
                                } else {
                                    // Failure toasts show the result code and the message joined
                                    // by a comma.
                                    MethodUtil.toast(
                                            HostpitalDetailsActivity.this,
                                            jObj.optString("resultCode") + ","
                                                    + jObj.optString("msg"));
                                }
                            } else {
                                MethodUtil.toast(HostpitalDetailsActivity.this,
                                        "返回json为空，网络问题");
                            }
                        }
                    }).execute();
        }
    }

    @Override
    public String setTitle() {
        return "医院主页";
    }

    /**
     * Closes the booking progress dialog whenever an allDataOk broadcast arrives; the result code
     * and action are only logged.
     */
    private class InitDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog may never have been opened, so it is checked for null and for showing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            String result = intent.getStringExtra("broadcastresultCode");
            String action = intent.getAction();
            LogUtils.i("%s : %s", result, action);
            if ("0000".equals(result) && "allDataOk".equals(action)) {

            }
        }
    }
}
