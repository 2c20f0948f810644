/*
 * Takes a typed password and, depending on the Intent extras, either pays an order or returns the
 * password to the caller. A non-empty "payType" extra pays the order held in MyCacheUtil's
 * SimpleRegisterModel. Otherwise an "order" extra pays that order through the unified endpoint
 * with pay type "98". With neither extra, setPwd hands the text back as the activity result. Both
 * pay paths build the same form map, with timestamp-prefixed sign and password values passed
 * through MethodUtil.encryptByPk, and close the screen when the server answers resultCode "0000".
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.SimpleRegisterModel;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputPwdActivity extends SuperActivity implements
        View.OnClickListener {
    /**
     * Holds the typed password, which is read only when confirm is pressed.
     */
    private EditText etCode;
    private Button btnConfirm, btnCancel;
    private RegisterOrder order;
    private TextView tv_setmeal_msg, findpassword;
    /**
     * Read from the Intent; a non-empty value selects the toPay path and changes the prompt text.
     */
    private String payType;

    @Override
    public int setContentLayoutId() {
        return R.layout.input_password;
    }

    @Override
    public void initBody() {

        AppManager.getInstance().addActivity4(this);
        payType = getIntent().getStringExtra("payType");
        etCode = (EditText) findViewById(R.id.random_code);
        btnConfirm = (Button) findViewById(R.id.btn2);
        btnCancel = (Button) findViewById(R.id.btn1);
        tv_setmeal_msg = (TextView) findViewById(R.id.tv_setmeal_msg);
        findpassword = (TextView) findViewById(R.id.findpassword);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        findpassword.setOnClickListener(this);
        // With a pay type set, the prompt asks for the health-card payment password.
        if (!MethodUtil.isStringEmpty(payType)) {
            tv_setmeal_msg.setText("为保障用卡安全，请输入健康卡支付密码");
        }
        // Null when the caller sent no order; in that case confirm falls through to toPay or
        // setPwd.
        order = (RegisterOrder) getIntent().getSerializableExtra("order");
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpassword:
                // Opens password recovery with the stored phone number and the isGetpayPwd flag
                // set.
                Intent intent = new Intent(InputPwdActivity.this,
                        GetPasswordActivity.class);
                intent.putExtra("number", MethodUtil
                        .getNumber(PrefsStore.getInstance()));
                intent.putExtra("isGetpayPwd", true);
                startActivity(intent);
                break;

            case R.id.btn2:
                // Only an empty field is rejected; the password's length and format are not
                // checked.
                if (etCode.getText().toString().length() == 0) {
                    MethodUtil.toast(this, "密码不能为空！");
                } else {
                    // Priority is payType first, then order, then setPwd; e.g. with payType "1"
                    // and an order both present, toPay runs and the Intent order is ignored.
                    if (!MethodUtil.isStringEmpty(payType)) {
                        toPay("", payType, null);
                    } else if (order != null) {
                        toPay2("", "98", null);
                    } else {
                        setPwd();
                    }
                }
                break;
            case R.id.btn1:
                finish();
                break;
        }
    }

    /**
     * Pays the order taken from the Intent through the unified endpoint, and unlike toPay it also
     * sends the order's orderType.
     */
    private void toPay2(String account, String payType, String bankType) {
        PrefsStore spUtil = PrefsStore.getInstance();
        if (order != null) {
            if (order != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("account", account);
                map.put("payType", payType);
                // Falls back to the account argument when no "number" is stored; both callers pass
                // "".
                map.put("phoneNumber", spUtil.getString("number", account));
                map.put("orderId", order.getOrderId());
                String pwd = spUtil.getString("pwd", "");
                // The sign input is the current time in milliseconds followed by the stored "pwd",
                // e.g. a time of 1234 and a pwd of "abc" give "1234abc".
                String pk = System.currentTimeMillis() + pwd;
                String sign = MethodUtil.encryptByPk(pk, this);
                map.put("sign", sign);
                map.put("orderType", order.getOrderType());
                // A second clock read, so this prefix can differ from the one used for sign.
                String p = System.currentTimeMillis()
                        + etCode.getText().toString();
                String password = MethodUtil.encryptByPk(p, this);
                map.put("password", password);
                map.put("channel", "1");
                map.put("urlType", "2");
                // bankType is sent only when non-null; every call in this class passes null.
                if (bankType != null) {
                    map.put("bankType", bankType);
                }
                String url = "https://service.example:8020/health//pay/payOrderUnified.do";
                // The callback receives a JSONObject on success or null on failure; null shows the
                // network error toast.
                HttpUtil t = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        if (obj != null) {
                            JSONObject jo = (JSONObject) obj;
                            MethodUtil
                                    .toast(InputPwdActivity.this, jo.optString("msg"));
                            // The server's msg is always shown as a toast, but only resultCode
                            // "0000" closes the screen.
                            if ("0000".equals(jo.optString("resultCode"))) {
                                finish();
                            } else if ("0002".equals(jo.optString("resultCode"))) {
                            }
                        } else {
                            MethodUtil.toast(InputPwdActivity.this, getString(R.string.net_error));
                        }
                    }
                });
                t.execute();
            } else {
                MethodUtil.toast(this, "订单为空");
            }
        } else {
            MethodUtil
                    .toast(this, "SimpleRegisterModel为空");
        }
    }


    /**
     * Reads the order from MyCacheUtil's SimpleRegisterModel instead of the Intent, with a local
     * order that hides the field, and sends no orderType.
     */
    private void toPay(String account, String payType, String bankType) {
        PrefsStore spUtil = PrefsStore.getInstance();
        SimpleRegisterModel model = MyCacheUtil.getSimpleRegisterModel();

        if (model != null) {
            RegisterOrder order = model.getOrder();
            if (order != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("account", account);
                map.put("payType", payType);
                map.put("phoneNumber", spUtil.getString("number", account));
                map.put("orderId", order.getOrderId());
                String pwd = spUtil.getString("pwd", "");
                String pk = System.currentTimeMillis() + pwd;
                String sign = MethodUtil.encryptByPk(pk, this);
                map.put("sign", sign);
                String p = System.currentTimeMillis()
                        + etCode.getText().toString();
                String password = MethodUtil.encryptByPk(p, this);
                map.put("password", password);
                map.put("channel", "1");
                map.put("urlType", "2");
                if (bankType != null) {
                    map.put("bankType", bankType);
                }

                String url = "https://service.example:8020/health//pay/payOrder.do";
                HttpUtil t = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        if (obj != null) {
                            JSONObject jo = (JSONObject) obj;
                            MethodUtil.toast(InputPwdActivity.this, jo.optString("msg"));
                            if ("0000".equals(jo.optString("resultCode"))) {
                                finish();
                            } else if ("0002".equals(jo.optString("resultCode"))) {
                            }
                        } else {
                            MethodUtil.toast(InputPwdActivity.this, getString(R.string.net_error));
                        }
                    }
                });
                t.execute();
            } else {
                MethodUtil.toast(this, "订单为空");
            }
        } else {
            MethodUtil
                    .toast(this, "SimpleRegisterModel为空");
        }
    }

    /**
     * Hands the typed password back under "newPwd" with result code Activity.RESULT_OK.
     */
    private void setPwd() {
        String newPwd = etCode.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("newPwd", newPwd);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

}
