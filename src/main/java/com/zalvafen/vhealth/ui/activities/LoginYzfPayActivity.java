/*
 * Collects a phone number and password and sends a payment request for one order through HttpUtil,
 * to one of two endpoints. If the launching intent carries an "order" extra, the button runs
 * toPay, which posts to payOrderUnified.do with a fixed payType "13", the order type and an
 * optional coupon. Otherwise toLogin takes the order from the SimpleRegisterModel cached in
 * MyCacheUtil and posts to payOrder.do with the payType extra. Both paths check input the same
 * way, encrypt the current time in milliseconds followed by a secret for the sign and password
 * values, and handle the reply the same way.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.SimpleRegisterModel;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginYzfPayActivity extends SuperActivity {
    private String account;
    private String pwd;
    private Button btnLogin;
    private EditText etNumber, etPassword;
    private SimpleRegisterModel model;
    private RegisterOrder order;
    private PrefsStore spUtil;
    private String payType;
    /**
     * Starts empty, but initBody overwrites it from the extras, so it can become null; toPay tests
     * it with TextUtils.isEmpty, which covers both cases.
     */
    private String couponNo="";
    @Override
    public int setContentLayoutId() {
        return R.layout.login_yzf_pay;
    }

    /** No window title: SuperActivity requests FEATURE_NO_TITLE before it sets the content view. */
    @Override
    protected boolean hasNoTitle() {
        return true;
    }

    /**
     * Reads the extras once at startup. The click handler then picks a path by whether the "order"
     * field is null, and that field is assigned only here, so the choice stays fixed while this
     * screen is open.
     */
    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(this);
        spUtil = PrefsStore.getInstance(this);
        etNumber = (EditText) findViewById(R.id.et_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.confirm_pay);
        payType = getIntent().getStringExtra("payType");
        order = (RegisterOrder) getIntent().getSerializableExtra("order");//由intent传入的订单
        // getExtras() returns null for an intent with no extras at all, so this line needs the
        // caller to pass at least one extra; a missing "couponNo" alone just yields null.
        couponNo = getIntent().getExtras().getString("couponNo");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(order ==null){//订单为空时从缓存中取订单支付
                    toLogin();

                }else{  //订单不为空时直接用翼支付支付该订单
                    toPay();
                }

            }
        });

    }



    /**
     * Pays the order passed in the intent. Checks run in order: empty number, then a length other
     * than exactly 11 characters (digits are not checked), then empty password; each failure shows
     * one toast and sends nothing.
     */
    private void toPay() {
        if (etNumber.getText().toString().equals("")) {
            MethodUtil.toast(this, "电话号码不能为空。");
        } else if (etNumber.getText().length() != 11) {
            MethodUtil.toast(this, "电话号码输入长度需为11位数");
        } else {
            account = etNumber.getText().toString();
            if (etPassword.getText().toString().equals("")) {
                MethodUtil.toast(this, "密码不能为空。");
            } else {
                pwd = etPassword.getText().toString();
                if (order != null) {
                    if (order != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("account", account);//翼支付用户名
                        map.put("payType", "13");//支付类型
                        map.put("phoneNumber", MethodUtil.getSpUtil(this).getString("number", account));//天翼用户
                        map.put("orderId", order.getOrderId());//订单ID

                        //自己账号加密
                        String pkStr = System.currentTimeMillis() + spUtil.getString("pwd", "");
                        String sign = MethodUtil.encryptByPk(pkStr, LoginYzfPayActivity.this);
                        map.put("sign", sign);//sign
                        map.put("orderType",order.getOrderType());
                        // currentTimeMillis is read again here, so the time prefixes of sign and
                        // password can differ if the clock ticks between the two calls.
                        String pkStr2 = System.currentTimeMillis() + etPassword.getText().toString();
                        String password = MethodUtil.encryptByPk(pkStr2, LoginYzfPayActivity.this);
                        map.put("password", password);
                        map.put("channel", "1");
                        // TextUtils.isEmpty is true for both null and "", so the "couponNo" key is
                        // left out entirely unless a coupon number was passed.
                        if(!TextUtils.isEmpty(couponNo)){
                            map.put("couponNo", couponNo);
                        }

                        String URL;
                        URL = "https://203.0.113.10:8020/health//pay/payOrderUnified.do";
                        // The request starts on execute(); returnObj receives the reply, and a
                        // null reply is dropped without any message to the user.
                        new HttpUtil(this, map, URL, true, new HttpUtil.CallBack() {


                            @Override
                            public void returnObj(Object obj) {
                                if (obj != null) {
                                    LogUtils.i(obj);
                                    // The cast assumes the callback delivers a JSONObject;
                                    // optString returns "" for missing keys, so a reply without
                                    // resultCode only shows its msg.
                                    JSONObject jo = ((JSONObject) obj);
                                    // The server message is shown before the code is checked, so
                                    // every non-null reply produces a toast, whatever its result.
                                    MethodUtil.toast(LoginYzfPayActivity.this, jo.optString("msg"));
                                    if ("0000".equals(jo.optString("resultCode"))) {
                                        finish();
                                    } else if ("0002".equals(jo.optString("resultCode"))) {
                                        // finish() is not called on this branch, so this screen
                                        // stays on the back stack beneath LoginActivity.
                                        Intent it = new Intent(LoginYzfPayActivity.this, LoginActivity.class);
                                        it.putExtra("cmd", "payorder");
                                        startActivity(it);
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        MethodUtil.toast(this, "订单为空");
                    }
                } else {
                    MethodUtil.toast(this, "SimpleRegisterModel为空");
                }
            }
        }
    }

    /**
     * Pays the order held in the cached SimpleRegisterModel; it runs when no "order" extra was
     * passed. The input checks match toPay, but the request carries the payType extra instead of a
     * fixed value and omits orderType and couponNo.
     */
    private void toLogin() {
        if (etNumber.getText().toString().equals("")) {
            MethodUtil.toast(this, "电话号码不能为空。");
        } else if (etNumber.getText().length() != 11) {
            MethodUtil.toast(this, "电话号码输入长度需为11位数");
        } else {
            account = etNumber.getText().toString();
            if (etPassword.getText().toString().equals("")) {
                MethodUtil.toast(this, "密码不能为空。");
            } else {
                pwd = etPassword.getText().toString();
                model =MyCacheUtil.getSimpleRegisterModel();
                if (model != null) {
                    // This local variable shadows the order field, which is null on this path, so
                    // only the cached order is paid.
                    RegisterOrder order = model.getOrder();
                    if (order != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("account", account);//翼支付用户名
                        // Taken from the "payType" intent extra, so it is null when the caller did
                        // not pass one.
                        map.put("payType", payType);//支付类型
                        map.put("phoneNumber", MethodUtil.getSpUtil(this).getString("number", account));//天翼用户
                        map.put("orderId", order.getOrderId());//订单ID
                        String pkStr = System.currentTimeMillis() + spUtil.getString("pwd", "");
                        String sign = MethodUtil.encryptByPk(pkStr, LoginYzfPayActivity.this);
                        map.put("sign", sign);//sign
                        String pkStr2 = System.currentTimeMillis() + etPassword.getText().toString();
                        String password = MethodUtil.encryptByPk(pkStr2, LoginYzfPayActivity.this);
                        map.put("password", password);
                        map.put("channel", "1");
                        String URL ;
                        URL = "https://203.0.113.10:8020/health//pay/payOrder.do";
                        new HttpUtil(this, map, URL, true, new HttpUtil.CallBack() {
                            @Override
                            public void returnObj(Object obj) {
                                if (obj != null) {
                                    LogUtils.i(obj);
                                    JSONObject jo = ((JSONObject) obj);
                                    MethodUtil.toast(LoginYzfPayActivity.this, jo.optString("msg"));
                                    if ("0000".equals(jo.optString("resultCode"))) {
                                        finish();
                                    } else if ("0002".equals(jo.optString("resultCode"))) {

                                        Intent it = new Intent(LoginYzfPayActivity.this, LoginActivity.class);
                                        it.putExtra("cmd", "payorder");
                                        startActivity(it);
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        MethodUtil.toast(this, "订单为空");
                    }
                }else{
                    MethodUtil.toast(this, "SimpleRegisterModel为空");
                }
            }
        }
    }

    @Override
    public String setTitle() {
        return "翼支付";
    }

}
