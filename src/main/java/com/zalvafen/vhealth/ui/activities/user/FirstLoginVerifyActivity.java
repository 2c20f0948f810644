/*
 * Runs a first-login phone check by SMS. start refuses an empty number and passes it as the "data"
 * extra. setupData reads it back, builds a spaced display form and sends a code at once. Confirm
 * sends the typed code for verification. On success it stores a flag for the number in PrefsStore,
 * opens MainActivity, posts LoginEvent and closes. The close icon only finishes, and the send link
 * resends.
 */
package com.zalvafen.vhealth.ui.activities.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.global.account.LoginEvent;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.activities.patient.BaseDialogActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.SendCodeTimer;
import com.zalvafen.vhealth.codec.Base64Codec;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;

public class FirstLoginVerifyActivity extends BaseDialogActivity implements View.OnClickListener {
    private TextView tvPhone;
    private TextView tvSend;
    private EditText etCode;
    private ImageView ivClose;
    private TextView tvConfirm;
    /**
     * Raw number from the "data" extra, used as the request parameter and inside each sign.
     */
    private String phone;
    /**
     * Display form in 3-4-4 groups, e.g. "13812345678" becomes "138 1234 5678"; despite the name,
     * no digit is hidden.
     */
    private String maskedPhone;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_first_login_verify;
    }

    /**
     * An empty number stops here with a toast. setupData reads the number back from the "data"
     * extra.
     */
    public static void start(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(R.string.phone_num_empty);
            return;
        }
        ActivityNavigator.launchWithData(activity, FirstLoginVerifyActivity.class, phone);
    }

    @Override
    protected void setupViews() {
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etCode = (EditText) findViewById(R.id.et_code);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void setupData() {
        try {
            phone = getIntent().getStringExtra("data");
            // A null extra or one shorter than 11 characters throws, and the catch only shows a
            // toast. Setup then continues with maskedPhone still null. Characters past the
            // eleventh are dropped from the display form.
            maskedPhone = String.format("%s %s %s", phone.substring(0, 3), phone.substring(3, 7), phone.substring(7, 11));
        } catch (Exception e) {
            ToastUtils.showRes(R.string.data_error);
            e.printStackTrace();
        }

        ivClose.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        sendVerifyCode();
    }

    private void showSentPhone() {
        tvPhone.setText(String.format("验证码已经发送至 %s", maskedPhone));
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        new HttpRequest.Builder()
                .url(UserUrl.SEND_RANDOM_CODE)
                .param("sign", HttpUtils.getSign("|", String.valueOf(System.currentTimeMillis()), phone))
                .param("phoneNumber", phone)
                .param("businessType", 1)
                .context(this)
                .tag("toSendVerifyCode")
                .useCache(false)
                .build()
                .enqueue(new ResponseCallback<BaseResponse>(this, false, true) {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        tvPhone.setText("短信正在发送中...");
                        // The 60-second countdown runs on the send link and starts before the
                        // result is known.
                        new SendCodeTimer().start(FirstLoginVerifyActivity.this, tvSend, 60);
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        showSentPhone();
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        tvPhone.setText("短信发送失败，请重试！");
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        tvPhone.setText("短信发送失败，请重试！");
                    }
                });
    }


    /**
     * 检验验证码
     */
    private void checkVerifyCode() {
        String vCode = etCode.getText().toString();
        // An empty code stops here with a toast and no request is sent.
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.showRes(R.string.check_code_empty);
            return;
        }

        new HttpRequest.Builder()
                .url(UserUrl.VERIFY_RANDOM_CODE)
                .param("sign", HttpUtils.getSign("|", String.valueOf(System.currentTimeMillis()), phone, vCode))
                .param("phoneNumber", phone)
                .param("businessType", 1)
                .context(this)
                .tag("checkVerifyCode")
                .useCache(false)
                .build()
                .enqueue(new ResponseCallback<BaseResponse>(this, false, true) {
                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        super.onSuccess(response, fromCache);

                        // The preference key is the Base64 of the number's bytes and the value is
                        // true. An empty number skips the write but still proceeds to the main
                        // screen.
                        if (!TextUtils.isEmpty(phone)) {
                            String phoneIndex = Base64Codec.encode(phone.getBytes());
                            PrefsStore.getInstance().putBoolean(phoneIndex, true);
                        }

                        // MainActivity is started and LoginEvent posted before this dialog
                        // finishes.
                        MainActivity.start(FirstLoginVerifyActivity.this);
                        EventBusHelper.post(new LoginEvent());
                        FirstLoginVerifyActivity.this.finish();
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        super.onFailure(response);
                        // A server-side rejection shows the server's own message. A transport
                        // error falls to the generic wrong-code text below.
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                        ToastUtils.showRes(R.string.check_code_wrong);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                checkVerifyCode();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_send:
                sendVerifyCode();
                break;
        }
    }
}
