/*
 * Lets the user ask the server to resend a password by text message, either the login password or,
 * when the launching intent sets "isGetpayPwd", the health-card payment password. initBody fills
 * the phone field from the "number" extra, reads the flag and wires both buttons. The confirm
 * button picks toGetPwd or toGetPayPwd from that flag, and cancel just closes the screen. Each
 * request method checks the field length, posts "phoneNumber" and "channel" through HttpUtil, and
 * reports the result in a toast.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPasswordActivity extends SuperActivity implements
        View.OnClickListener {
    private Button btnConfirm, btnCancel;
    private EditText etCode;
    private TextView title_tv_date_name, tv_setmeal_msg;
    /**
     * Read once in initBody from the launching intent. It decides both the title text and which
     * request the confirm button sends.
     */
    private boolean isGetpayPwd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so this screen shows no options menu entries.
        return true;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.get_password;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        etCode = (EditText) findViewById(R.id.random_code);
        btnConfirm = (Button) findViewById(R.id.btn2);
        btnCancel = (Button) findViewById(R.id.btn1);
        title_tv_date_name = (TextView) findViewById(R.id.title_tv_date_name);
        tv_setmeal_msg = (TextView) findViewById(R.id.tv_setmeal_msg);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Pre-fills the phone field so the user normally only has to confirm.
        etCode.setText(getIntent().getStringExtra("number"));
        // Missing extra defaults to false, which means the plain login-password flow.
        isGetpayPwd = getIntent().getBooleanExtra("isGetpayPwd", false);
        if (isGetpayPwd) {
            // Only the payment flow changes the title; otherwise the layout's own title text
            // stays.
            title_tv_date_name.setText("取回健康卡支付密码");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn2:
                // The same confirm button serves both flows; the flag read in initBody picks the
                // request.
                if (isGetpayPwd) {
                    toGetPayPwd();
                } else {
                    toGetPwd();
                }
                break;
            case R.id.btn1:
                finish();
                break;
        }
    }

    // 取回密码
    public void toGetPwd() {
        String num = etCode.getText().toString();
        // Only the character count is checked, not that the characters are digits. For example,
        // "1380000000" (10 chars) is rejected locally and no request is made.
        if (num.length() != 11) {
            MethodUtil.toast(this, "手机号码位数不对!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", num);
            // Channel is sent as the constant "1" with every request from this screen.
            map.put("channel", "1");
            String url = "https://service.example:8020/health//user/getPassword.do";
            new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    // A null result from HttpUtil is treated as a network failure.
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // resultCode "0000" counts as success; any other code shows the server's
                        // "msg" text.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            MethodUtil.toast(GetPasswordActivity.this,
                                    "取回密码成功,请留意短信!");
                            // Every outcome of this flow closes the screen, success or not.
                            finish();
                        } else {
                            MethodUtil.toast(GetPasswordActivity.this,
                                    jo.optString("msg"));
                            finish();
                        }
                    } else {
                        MethodUtil.toast(GetPasswordActivity.this,
                                "网络故障,请稍候再试!");
                        finish();
                    }
                }
            }).execute();
        }
    }

    // 取回支付密码
    public void toGetPayPwd() {
        String num = etCode.getText().toString();
        // Same 11-character length check as toGetPwd.
        if (num.length() != 11) {
            MethodUtil.toast(this, "手机号码位数不对!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", num);
            map.put("channel", "1");
            String url = "https://service.example:8020/health//ct/getCardPassword.do";
            new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        if ("0000".equals(jo.optString("resultCode"))) {
                            MethodUtil.toast(GetPasswordActivity.this,
                                    "取回支付密码成功,请留意短信!");
                            finish();
                        } else {
                            // On a server error the screen stays open, unlike toGetPwd, so the
                            // user can correct the number and press confirm again.
                            MethodUtil.toast(GetPasswordActivity.this,
                                    jo.optString("msg"));
                        }
                    } else {
                        // Network failure also leaves the screen open for a retry.
                        MethodUtil.toast(GetPasswordActivity.this,
                                "网络故障,请稍候再试!");
                    }
                }
            }).execute();
        }
    }

    @Override
    public String setTitle() {
        return null;
    }

}
