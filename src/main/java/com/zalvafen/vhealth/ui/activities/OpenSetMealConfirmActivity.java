/*
 * Confirms the order of a SetMeal package. initBody reads the stored number and pwd and the
 * SetMeal passed in the intent, then shows the monthly price. The get-code text asks the server
 * for a verification code. The confirm button posts the order only after a code has been fetched
 * and the typed text matches it. The fields begin and code are shared between the callback in
 * getRandomCode, which sets both on success, and onClick, which reads both. Every outcome of the
 * order request (success, failure or no response) finishes the activity, and only success sets
 * RESULT_OK.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenSetMealConfirmActivity extends SuperActivity implements View.OnClickListener {
    private TextView tvMsg, tvGetCode;
    private Button btnConfirm, btnCancel;
    private String code = "";
    private EditText etCode;
    private PrefsStore spUtil;
    private SetMeal setMeal;
    private String number, pwd;

    @Override
    public int setContentLayoutId() {
        return R.layout.my_setmeal_open_confirmt;
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void initBody() {
        spUtil = MethodUtil.getSpUtil(this);
        number = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");
        // setMeal must arrive in the intent as a Serializable SetMeal, because the price text
        // below dereferences it directly.
        setMeal = (SetMeal) getIntent().getSerializableExtra("setMeal");
        tvMsg = (TextView) findViewById(R.id.
                tv_setmeal_msg);
        // getPrice is parsed as an int and divided by 100 with integer division, so a price of
        // 2550 shows as 25 per month; a non-numeric price throws NumberFormatException here.
        String s = "您将订购" + setMeal.getProductSpecName() + ",资费为" + (Integer.parseInt(setMeal.getPrice()) / 100)
                + "元/月,费用将从本机话费中扣除,请确认!";
        tvMsg.setText(s);
        tvGetCode = (TextView) findViewById(R.id.open_setmeal_tv_getcode);
        etCode = (EditText) findViewById(R.id.random_code);
        btnConfirm = (Button) findViewById(R.id.btn2);
        btnCancel = (Button) findViewById(R.id.btn1);
        tvGetCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    // stays 1000 until a verification code has been sent
    long begin = 1000;

    /**
     * Sends a code request unless one succeeded within the last 60000 ms. With begin still at 1000
     * the elapsed time is far above that, so the first tap sends. A second tap 30 s after a
     * success only repeats the notice toast.
     */
    private void getRandomCode() {
        if ((System.currentTimeMillis() - begin) <= 60000) {
            MethodUtil.toast(this, "验证码已发送,请留意短信!");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            String number = MethodUtil.getSpUtil(this).getString("number", "");
            map.put("phoneNumber", number);
            map.put("channel", "1");
            String url = "https://app.backend.example:8020/health//user/getRandomCode.do";
            new HttpUtil(OpenSetMealConfirmActivity.this, map, url, true, new HttpUtil.CallBack() {
                @Override
                public void returnObj(Object obj) {
                    if (obj != null) {
                        JSONObject jo = (JSONObject) obj;
                        // Only resultCode 0000 counts as success; the response value becomes the
                        // expected code, and begin is stamped so the 60-second window starts now.
                        if ("0000".equals(jo.optString("resultCode"))) {
                            code = jo.optString("response");
                            begin = System.currentTimeMillis();
                            MethodUtil.toast(OpenSetMealConfirmActivity.this, "验证码已发送,请留意短信!");
                        } else {
                            MethodUtil.toast(OpenSetMealConfirmActivity.this, jo.optString("msg"));
                        }
                    } else {
                        MethodUtil.toast(OpenSetMealConfirmActivity.this, "网络故障,请稍候再试!");
                    }
                }

            }, "正在获取验证码...").execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_setmeal_tv_getcode:
                getRandomCode();
                break;
            case R.id.btn1:
                OpenSetMealConfirmActivity.this.finish();
                break;
            case R.id.btn2:
                // begin left at its initial 1000 means no code request has succeeded yet. The
                // typed text must then equal the stored code exactly, with no trimming.
                if (begin == 1000)
                    MethodUtil.toast(this, "请先获取验证码!");
                else if (!etCode.getText().toString().equals(code))
                    MethodUtil.toast(this, "您输入的验证码错误!");
                else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phoneNumber", number);
                    // The text that gets signed is the millisecond count written as decimal
                    // digits, followed immediately by the stored pwd.
                    String string = System.currentTimeMillis() + pwd;
                    // 签名
                    String sign = MethodUtil.encryptByPk(string, OpenSetMealConfirmActivity
                            .this);
                    map.put("sign", sign);
                    map.put("productSpecCode", setMeal.getProductSpecCode());

                    String url = "https://app.backend.example:8020/health//quota/orderPackage.do";
                    new HttpUtil(OpenSetMealConfirmActivity.this, map, url, true, new HttpUtil.CallBack() {
                        @Override
                        public void returnObj(Object obj) {
                            if (obj != null) {
                                JSONObject jo = (JSONObject) obj;
                                if ("0000".equals(jo.optString("resultCode"))) {
                                    MethodUtil.toast(OpenSetMealConfirmActivity.this, "订购成功!");
                                    // RESULT_OK is set only on this path, so the caller can tell a
                                    // completed order from cancel, failure or network error, which
                                    // all just finish.
                                    OpenSetMealConfirmActivity.this.setResult(RESULT_OK);
                                    OpenSetMealConfirmActivity.this.finish();
                                } else {
                                    MethodUtil.toast(OpenSetMealConfirmActivity.this, "订购失败!");
                                    OpenSetMealConfirmActivity.this.finish();
                                }
                            } else {
                                MethodUtil.toast(OpenSetMealConfirmActivity.this, "网络故障,请稍候再试!");
                                OpenSetMealConfirmActivity.this.finish();
                            }
                        }
                    }).execute();
                }
                break;
        }
    }
}
