/*
 * A recovery screen for the login password only. It pre-fills the phone field from the number kept
 * in PrefsStore and sends the same request as the non-payment path of GetPasswordActivity. The
 * confirm button is the only control it wires up.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPasswordNewActivity extends SuperActivity implements
        View.OnClickListener {
    private Button btn_confirm;
    private EditText username_editText;
    /**
     * Shared preferences store; used here only to read back the saved phone number.
     */
    private PrefsStore spUtil;

    @Override
    public int setContentLayoutId() {
        return R.layout.get_password_new;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance();
        // 用户名
        username_editText = (EditText) findViewById(R.id.username_editText);
        // Pre-fills with the number MethodUtil.getNumber pulls from the store, so a returning user
        // need not retype it.
        username_editText.setText(MethodUtil.getNumber(spUtil));
        // 确定
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public String setTitle() {
        return "找回密码";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm is the only id handled; any other click is ignored.
            case R.id.btn_confirm:
                toGetPwd();
                break;
        }
    }

    public void toGetPwd() {
        String num = username_editText.getText().toString();
        // Length is the only local check; 11 characters pass even if they are not all digits.
        if (num.length() != 11) {
            MethodUtil.toast(this, "手机号码位数不对!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", num);
            map.put("channel", "1");
            String url = "https://service.example:8020/health//user/getPassword.do";
            // Posts phoneNumber and channel "1"; the callback runs with the parsed JSON, or null
            // when the request fails.
            new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // "0000" is the success code; other codes show the server's "msg" and the
                        // screen still closes.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            MethodUtil.toast(GetPasswordNewActivity.this,
                                    "取回密码成功,请留意短信!");
                            finish();
                        } else {
                            MethodUtil.toast(GetPasswordNewActivity.this,
                                    jo.optString("msg"));
                            finish();
                        }
                    } else {
                        // Null result means the request failed; the screen closes here as well.
                        MethodUtil.toast(GetPasswordNewActivity.this,
                                "网络故障,请稍候再试!");
                        finish();
                    }
                }
            }).execute();
        }
    }
}
