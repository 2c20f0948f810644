/*
 * Shows the signed-in user's name, masked identity number, email and masked extension phone, lists
 * up to three patients fetched from the server, and offers logout. initBody reads the stored phone
 * number and binds views and listeners. onResume starts a fresh patient request and rereads the
 * stored profile on every resume, so edits made on the edit and patient screens appear on return.
 * The patient callbacks set the shared patients field, and onClick reads that field to tell the
 * patient screen whether the list is empty. Logout sends the stored number and, only once the
 * server confirms, resets stored flags, sends broadcasts, clears the wallet cache and closes the
 * screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DesensitizationUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.AppShortcutUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LoginUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.List;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;

/**
 * 个人中心，显示用户的基本信息
 *
 * 修改个人信息的代码，可参考UserInfoEdit.java
 */
public class UserInfoActivity extends SuperActivity implements View.OnClickListener {

    private TextView tvUsername;
    private TextView tvId;
    private TextView tvEmail;
    private TextView tvPhone;
    private LinearLayout layoutUsername;
    private LinearLayout layoutId;
    private LinearLayout layoutEmail;
    private LinearLayout layoutPhone;
    private LinearLayout layoutPatient;
    private LinearLayout layoutAddPatient;
    private Button btnLogout;
    private List<Patient> patients;
    /**
     * Once the list holds this many patients (3), the add-patient row is hidden and made
     * unclickable.
     */
    private static final int PATIENTS_LIMIT = 3;
    /**
     * Request code used when a patient row opens its details screen.
     */
    private static final int REQUEST_CODE_PATIENT_DETAILS = 100;
    /**
     * Holds the masked extension phone set by showData and passed on when the phone row is tapped;
     * it stays empty until the first onResume.
     */
    private String phoneNumberExt = "";
    /**
     * Read from the stored "number" in initBody and sent as phoneNumber by the logout request.
     */
    private String number = null;

    @Override
    public int setContentLayoutId() {
        return R.layout.user_info_new;
    }

    @Override
    public String setTitle() {
        return getString(R.string.user_my_account);
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        // An empty string is used when nothing is stored under "number".
        number = spUtil.getString("number", "");
        initView();
        initData();
    }

    private void initView(){
        layoutUsername = (LinearLayout) findViewById(R.id.ll_username);
        layoutId = (LinearLayout) findViewById(R.id.ll_id);
        layoutEmail = (LinearLayout) findViewById(R.id.ll_email);
        layoutPatient = (LinearLayout) findViewById(R.id.ll_patient);
        layoutAddPatient = (LinearLayout) findViewById(R.id.ll_add_patient);
        layoutPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnLogout = (Button) findViewById(R.id.btn_logout);
    }

    private void initData(){
        layoutAddPatient.setOnClickListener(this);
        layoutUsername.setOnClickListener(this);
        layoutId.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous, so showData fills the profile first and the patient rows
        // appear when the response arrives.
        getPatients();
        showData();
    }

    @Override
    public void onClick(View v) {
        // The first three rows open UserInfoEdit with type 1, 2 or 3 for name, identity card or
        // email; these values must match the switches in UserInfoEdit.
        switch (v.getId()){
            case R.id.ll_username:
                Intent intentUsername = new Intent(this, UserInfoEdit.class);
                intentUsername.putExtra("type", 1);
                startActivity(intentUsername);
                break;
            case R.id.ll_id:
                Intent intentId = new Intent(this, UserInfoEdit.class);
                intentId.putExtra("type", 2);
                startActivity(intentId);
                break;
            case R.id.ll_email:
                Intent intentEmail = new Intent(this, UserInfoEdit.class);
                intentEmail.putExtra("type", 3);
                startActivity(intentEmail);
                break;
            case R.id.ll_phone:
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumberExt", phoneNumberExt);
                // The masked value currently on screen is what gets passed, not the stored raw
                // number.
                PageSwitcher.switchToPage(this, 4102, bundle);
                break;
            case R.id.ll_add_patient:
                Intent intent = new Intent(this, PatientDetailsActivity.class);
                // True both when no list has arrived yet (null) and when the last response cleared
                // it.
                intent.putExtra("isPatientEmpty", patients == null || patients.size() == 0);
                startActivity(intent);
                break;
            case R.id.btn_logout:
                toLogout();
                break;
            default: break;
        }
    }

    private void toLogout(){
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", number)
                .tag(this)
                .alias("toLogout")
                .url("https://service.example:8020/health//user/logout.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<BaseResponse>(this, true) {
            @Override
            public void onSuccess(BaseResponse result, boolean cache) {
                // The resets below run only on a successful logout; on failure every stored flag
                // stays as it was.
                super.onSuccess(result, cache);
                Constant.LASTLOGIN_TIME = 1000L;
                spUtil.putBoolean("isRememberPwd", false);
                spUtil.putBoolean("isAutoLogin", false);
                spUtil.putBoolean("is_updatephone", false);
                spUtil.putBoolean("hasWallet", false);
                spUtil.putBoolean("hasQuick", true);
                spUtil.putInt("unReadAskSms", 0);
                spUtil.putInt("unReadAskAssis", 0);
                spUtil.putBoolean("toHistory", false);
                spUtil.putBoolean("toASSISHistory", false);
                spUtil.putInt("orderId", -1);
                spUtil.putString("hisCientId", "lol");

                AppShortcutUtil.addNumShortCut(mContext, WelcomeActivity.class, true, "0", false);
                // 广播消息
                sendBroadcasts("ASKASSISHASREDMSG",
                        "ASKASSISNEWMSGINTAB",
                        "ASKHASREDMSG",
                        "IMHASNEWMSGRE",
                        "ASKNEWMSGINTAB");

                MyCacheUtil.setWallet(null);
                // Only this screen is closed.
                finish();
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                // Nothing is reset on failure; the user simply stays logged in.
                ToastUtils.showShortToast(getString(R.string.user_logout_failed));
            }

        });
    }

    /**
     * Sends one broadcast per action, in argument order; an empty argument list sends nothing.
     */
    private void sendBroadcasts(String... actions){
        for (String str :
                actions) {
            Intent intent = new Intent(str);
            sendBroadcast(intent);
        }
    }

    private void getPatients(){
        new OkHttpEngine.Builder()
                .tag(this)
                .alias("getPatients")
                .url("https://service.example:8020/health//patient/queryList.do")
                .loadCache(false)
                .putCache(false)
                .noLoadCacheIfInvalid(true)
                .build().execute(new CacheableCallback<YjkBaseListResponse<Patient>>(this, true) {
            @Override
            public void onSuccess(YjkBaseListResponse<Patient> result, boolean cache) {
                super.onSuccess(result, cache);
                // The field is replaced even when the response carries null, and refreshAddBtn
                // treats null as fewer than three patients.
                patients = result.getResponse();
                refreshAddBtn(patients);
                // For an empty list the rows already shown are kept, because refreshContent is
                // skipped.
                if(null != patients && patients.size() > 0) {
                    refreshContent(patients);
                }
            }

            @Override
            public void onEmpty(YjkBaseListResponse<Patient> result) {
                super.onEmpty(result);
                // Only a result code equal to "0000" drops the list and rows; any other code keeps
                // the previous list, which then decides the add button's state.
                if ("0000".equals(result.getResultCode())) {
                    patients = null;
                    layoutPatient.removeAllViews();
                }
                refreshAddBtn(patients);
            }
        });
    }

    /**
     * The parameter shadows the field. For example, 2 patients leave the add row visible and
     * clickable, while 3 or more hide it.
     */
    private void refreshAddBtn(List<Patient> patients){
        if(null != patients && patients.size() >= PATIENTS_LIMIT){
            layoutAddPatient.setClickable(false);
            layoutAddPatient.setVisibility(View.GONE);
        } else {
            layoutAddPatient.setClickable(true);
            layoutAddPatient.setVisibility(View.VISIBLE);
        }
    }

    private void refreshContent(List<Patient> patients){
        if(null == patients) return;
        int flag = patients.size();
        if(flag > 0) {
            // Clearing before re-adding keeps repeated onResume refreshes from stacking duplicate
            // rows.
            layoutPatient.removeAllViews();
            for (int i = 0; i < patients.size(); i++) {
                LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.patient_item, null);
                // Declared final so the row's click listener can capture this patient.
                final Patient patient = patients.get(i);
                TextView tvUsername = (TextView)layout.findViewById(R.id.tv_username);
                tvUsername.setText(patient.getName());
                TextView tvValid = (TextView)layout.findViewById(R.id.tv_valid);
                String authenticationTag = patient.getAuthenticationTag();
                // With an empty tag, the status view keeps its layout defaults. A tag starting
                // with "1" shows check_yes in green. Any other tag clears the background and shows
                // check_no in red.
                if(!TextUtils.isEmpty(authenticationTag)) {
                    if (authenticationTag.startsWith("1")) {
                        tvValid.setTextColor(getResources().getColor(R.color.green));
                        tvValid.setText(getString(R.string.check_yes));
                    } else {
                        tvValid.setBackgroundDrawable(null);
                        tvValid.setTextColor(getResources().getColor(R.color.red));
                        tvValid.setText(getString(R.string.check_no));
                    }
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PatientDetailsActivity.class);
                        intent.putExtra("patient", patient);
                        startActivityForResult(intent, REQUEST_CODE_PATIENT_DETAILS);
                    }
                });
                // Adding at index i keeps the rows in the server's order.
                layoutPatient.addView(layout, i);
            }
        }
    }

    private void showData(){
        // The name comes from stored preferences, not from the server.
        tvUsername.setText(spUtil.getString("userName"));
        User user = MethodUtil.getUserInfo(spUtil);
        // The identity card is shown in the form returned by maskAllButLastSix, not as stored.
        String id = DesensitizationUtils.maskAllButLastSix(user.getIdentityCard());
        tvId.setText(id);
        tvEmail.setText(user.getEmail());
        String phoneNumber = spUtil.getString("number");
        // Codes 1 to 4 show the phone row and 0 hides it; any other value leaves its visibility as
        // it was.
        int thirdParty = LoginUtils.checkThirdPartyLogin(phoneNumber);

        switch (thirdParty) {
            case 1:
            case 2:
            case 3:
            case 4:
                //如果是第三方登录返回，显示手机号
                layoutPhone.setVisibility(View.VISIBLE);
                break;
            case 0:
                //如果不是第三方登录返回，手机号不可点击（隐藏）
                layoutPhone.setVisibility(View.GONE);
                break;
            default: break;
        }
        // The masked form is stored in the field so onClick forwards the same text the user sees.
        phoneNumberExt = DesensitizationUtils.maskPhoneNumber(user.getPhoneNumberExt());
        // An empty value shows the "not filled" placeholder instead of a blank.
        if(TextUtils.isEmpty(phoneNumberExt)) {
            tvPhone.setText(R.string.user_not_fill);
        }else {
            tvPhone.setText(phoneNumberExt);
        }
    }
}
