/*
 * Dialog-style screen that asks for an SMS verification code during a welfare payment. initData
 * reads the RegisterOrder from the "data" extra and the logged-in mobile number, wires the three
 * buttons and sends the first code at once. The send button repeats that request. The request's
 * callbacks update the tip text and start a 60-second countdown on the send button. Confirming
 * posts a MessageEvent carrying HttpUtils.getSign of the typed code on the main thread and then
 * closes the dialog, so the result reaches event subscribers rather than returning as an activity
 * result.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.welfare;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.MessageEvent;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.UserUrl;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.module.base.activity.BaseDialogActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.CountDownHelper;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;

/**
 * <p>DESC:健康福利-短信验证码输入</p>
 */

public class BCWelfarePayActivity extends BaseDialogActivity implements View.OnClickListener {
    /**
     * Display form of phoneNumber that keeps the first three and last four digits, built in
     * initData.
     */
    private String maskedPhone;
    private String phoneNumber;
    private RegisterOrder registerOrder;

    private ImageView closeButton;
    private EditText codeInput;
    private TextView sendButton;
    private TextView tipText;
    private TextView confirmButton;

    /**
     * initData reads the order back as the serializable "data" extra, so the launcher has to store
     * it under that key.
     */
    public static void openPasswordActivity(Context context, RegisterOrder order) {
        ActivityLauncher.launchActivityWithData(context, BCWelfarePayActivity.class, order);

    }

    @Override
    protected void initView() {
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        codeInput = (EditText) findViewById(R.id.et_code);
        sendButton = (TextView) findViewById(R.id.tv_send);
        tipText = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        // Any exception in this block shows the data-error toast and finishes before the listeners
        // are set, so no code request is sent. A null mobile number or one shorter than 11
        // characters throws here.
        try {
            registerOrder = (RegisterOrder) getIntent().getSerializableExtra("data");
            phoneNumber = LoginManager.getMobile();
            // Characters at indices 3 to 6 are replaced by asterisks; for example 12345678901
            // becomes 123****8901.
            maskedPhone = String.format("%s****%s", phoneNumber.substring(0, 3), phoneNumber.substring(7, 11));
        } catch (Exception e) {
            ToastUtils.showResource(R.string.data_error);
            e.printStackTrace();
            finish();
            return;
        }
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The first code goes out as soon as the dialog opens, without a tap on the send button.
        sendVerifyCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_confirm:
                submitVerifyCode();
                break;
            case R.id.tv_send:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {

        // The sign is built from "|", the current time in milliseconds and the phone number.
        // Common params are turned off, and the order's fee is sent as "extend".
        new RequestExecutor.RequestBuilder()
                .setUrl(UserUrl.SEND_RANDOM_CODE)
                .addParam("sign", HttpUtils.getSign("|", String.valueOf(System.currentTimeMillis()), phoneNumber))
                .addParam("phoneNumber", phoneNumber)
                .addParam("businessType", 2)
                .addParam("extend", registerOrder.getFee())
                .setTag(this)
                .setCacheAlias("toSendVerifyCode")
                .setAddCommonParams(false)
                .build()
                .executeWithKey(new CacheableCallback<BaseResponse>(BCWelfarePayActivity.this,false,true) {
                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        tipText.setText("短信正在发送中...");
                        // The countdown starts here, not in onSuccess, so it keeps running after
                        // onEmpty or onFailed.
                        new CountDownHelper().startCountDown(BCWelfarePayActivity.this, sendButton, 60);
                    }

                    @Override
                    public void onEmpty(BaseResponse response) {
                        super.onEmpty(response);
                        // An empty response gets the same retry prompt as onFailed.
                        tipText.setText("短信发送失败，请重试！");
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        tipText.setText(String.format("验证码已经发送至 %s", maskedPhone));
                    }

                    @Override
                    public void onFailed(int ret) {
                        super.onFailed(ret);
                        tipText.setText("短信发送失败，请重试！");
                    }


                });

    }


    /**
     * Empty input shows a toast and keeps the dialog open. Otherwise only the getSign value of the
     * code is posted, never the raw text, and the keyboard is hidden first.
     */
    private void submitVerifyCode() {

        String codeInputText = codeInput.getText().toString();
        if (TextUtils.isEmpty(codeInputText)) {
            ToastUtils.showResource(R.string.user_valid_code_not_null);
            return;
        }
        ScreenUtil.hideKeyboard(this);
        EventBusHelper.postOnMainThread(new MessageEvent(HttpUtils.getSign(codeInputText)));
        finish();
    }


    @Override
    public int setContentLayoutId() {
        return R.layout.activity_bc_welfare_pay;
    }
}
