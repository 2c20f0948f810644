/*
 * Shows a dialog that sends an SMS code to the user's phone and returns whatever code is typed.
 * setupData prefers the extension number over the main one, checks its shape, wires the buttons
 * and sends the first request. The resend button repeats the same request, and save posts the text
 * and closes. The chosen number lives in phoneNumber, which both the request and the sent-to hint
 * read.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.patient.PatientCodeEvent;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.SendCodeTimer;
import com.zalvafen.vhealth.util2.DesensitizationUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

/**
 * Confirmation dialog for the SMS code; the code typed here is handed back through EventBusHelper,
 * not checked on this screen.
 */
public class PatientCheckActivity extends BaseDialogActivity implements View.OnClickListener {

    private EditText etCode;
    private TextView tvHint;
    private Button btnValid, btnCancel, btnSave;
    private String phoneNumber;

    public static void start(Activity activity) {
        ActivityNavigator.launch(activity, PatientCheckActivity.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_patient_check;
    }

    @Override
    protected void setupViews() {
        etCode = (EditText) findViewById(R.id.et_code);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        btnValid = (Button) findViewById(R.id.btn_valid);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void setupData() {
        User user = UserManager.getInstance().getUser();
        String mainPhone = user.getPhoneNumber();
        String subPhone = user.getPhoneNumberExt();
        if (!TextUtils.isEmpty(subPhone)) {
            phoneNumber = subPhone;
        } else {
            phoneNumber = mainPhone;
        }

        // The number must be non-empty, start with "1", not start with "189_" and be exactly 11
        // characters: "13800001111" passes, while the 10-character "1380000111" closes the dialog.
        // Returning here means no listener is set and no SMS is requested.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.startsWith("1") || phoneNumber.startsWith("189_")
                || phoneNumber.length() != 11) {
            ToastUtils.show("数据异常，可能未绑定手机号或者登陆失效！");
            finish();
            return;
        }

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnValid.setOnClickListener(this);

        //请求短信验证码
        requestRandomCode();
    }

    /**
     * 请求随机数
     **/
    private void requestRandomCode() {
        // Sent with no cache, no retry and no encryption, under the tag "getRandomCode", with only
        // the chosen number as a parameter.
        new HttpRequest.Builder()
                .url(UserUrl.CMD_GETRANDOMCODE)
                .param("phoneNumber", phoneNumber)
                .context(this)
                .tag("getRandomCode")
                .useCache(false)
                .retry(false)
                .encrypt(false)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<String>>(this, false, true) {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        tvHint.setText("短信正在发送中...");
                        // The 60-second countdown on the resend button starts as soon as the
                        // request starts, before the result is known, and the failure callbacks
                        // below only change the hint text.
                        new SendCodeTimer().start((Activity) PatientCheckActivity.this, btnValid, 60);//验证码计时器
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        // The hint shows the number in masked form, not the raw digits.
                        tvHint.setText(String.format("验证码已发送到：%s", DesensitizationUtils.maskPhoneNumber(phoneNumber)));
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<String> response) {
                        super.onFailure(response);
                        tvHint.setText("短信发送失败，请重试！");
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                        tvHint.setText("短信发送失败，请重试！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save: {
                saveCode();
            }
            break;
            case R.id.btn_cancel: {
                onBackPressed();
            }
            break;
            case R.id.btn_valid: {
                requestRandomCode();
            }
            break;
        }
    }

    /**
     * 保存验证码
     **/
    private void saveCode() {
        // The text is not checked here, so an empty string is posted as-is.
        String code = etCode.getText().toString();
        EventBusHelper.post(new PatientCodeEvent(code));
        finish();
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every path that calls finish, including the early exit
        // in setupData and saveCode.
        ScreenUtil.hideKeyboard(this);
        super.finish();
    }
}
