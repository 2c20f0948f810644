/*
 * Pays an order from the wallet with a six-digit password. initBody reads the RegisterOrder,
 * couponNo and payActual extras, then shows the fee and the wallet phone number with its middle
 * digits masked. Confirm runs submitPayment, which checks the password, encrypts it and posts the
 * payment to the unified pay endpoint. On "0000" it sets RESULT_OK, reports payment type "06" to
 * PayStatusManager and finishes. Back returns RESULT_CANCELED with the same "06" tag.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.pay.PayStatusManager;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.wallet.WalletFindPasswordActivity;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletPayActivity extends SuperActivity implements View.OnClickListener {
    private RegisterOrder order;
    private EditText passwordInput;
    /**
     * When couponNo is non-empty, the amount sent is payActual rather than the order fee.
     */
    private String couponNo = "";
    private float payActual = 0;

    @Override
    public String getTitleText() {
        return "订购支付";
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_pay;
    }

    @Override
    public void initBody() {
        order = (RegisterOrder) getIntent().getSerializableExtra("order");

        if (order != null) {
            TextView tvaccout = (TextView) findViewById(R.id.tvaccout);
            // The fee string is shown after a ￥ sign, as stored on the order.
            tvaccout.setText("￥" + order.getFee());
        }
        TextView findpassword = (TextView) findViewById(R.id.findpassword);
        findpassword.setText(Html
                .fromHtml("<u>找回密码</u>"));
        findpassword.setOnClickListener(this);
        StringBuffer phonenumstring = new StringBuffer(MyCacheUtil.getWallet().getPhoneNumber());
        // Replaces characters 3 to 6 with four asterisks. An 11-digit number keeps its first three
        // and last four digits.
        phonenumstring.replace(3, 7, "****");
        ((TextView) findViewById(R.id.tvchecktitle)).setText("翼健康钱包    "
                + phonenumstring.toString());
        passwordInput = (EditText) findViewById(R.id.etcode);
        findViewById(R.id.confirm).setOnClickListener(this);
        // A missing couponNo extra gives null, which TextUtils.isEmpty treats as no coupon. A
        // missing payActual gives 0.0.
        couponNo = getIntent().getExtras().getString("couponNo");
        payActual = getIntent().getExtras().getFloat("payActual");
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        setCancelResult();
        super.onBackPressed();
    }

    /**
     * 设置返回值，取消支付
     */
    private void setCancelResult() {
        Intent data = new Intent();
        data.putExtra("payType", "06");
        setResult(RESULT_CANCELED, data);
    }

    @Override
    public void onClick(View view) {
        // Confirm pays only when an order extra was present; otherwise it shows a toast.
        switch (view.getId()) {
            case R.id.findpassword:
                WalletFindPasswordActivity.startActivity(mContext);
                break;
            case R.id.confirm:
                if (order != null) {
                    submitPayment();
                } else {
                    ToastUtils.show(getString(R.string.order_tips_null));
                }
                break;
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // An empty password and a wrong length get separate messages. For example, "12345" gets
        // the six-digit message.
        if (passwordInput.getText().toString().length() == 0) {
            MethodUtil.toast(this, "支付密码不能为空");
            return;
        } else if (passwordInput.getText().toString().length() != 6) {
            MethodUtil.toast(this, "支付密码长度必须为6位");
            return;
        }

        UserManager cp = UserManager.getInstance();
        String sign = cp.getSignKey();
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", MyCacheUtil.getWallet().getId());
        map.put("payType", "100");
        map.put("phoneNumber", cp.getPhoneNumber());//手机号码
        map.put("sign", HttpUtils.getSign(sign));
        map.put("orderId", order.getOrderId());
        map.put("orderType", order.getOrderType());
        // The typed password goes into the request only after MethodUtil.encryptByPk has processed
        // it.
        map.put("password", MethodUtil.encryptByPk(passwordInput.getText()
                .toString(), this));
        map.put("channel", "1");
        map.put("urlType", "2");
        // With a coupon, the amount is payActual turned into a string: for example, 18.5f becomes
        // "18.5". Without one, it is the order's fee string.
        if (!TextUtils.isEmpty(couponNo)) {
            map.put("couponNo", couponNo);
            map.put("amount", String.valueOf(payActual));
        } else {
            map.put("amount", order.getFee());
        }
        map.put("provinceId", LocationManager.getInstance().getProvinceId());
        map.put("cityId", LocationManager.getInstance().getCityId());
        // 请求接口
        String Url = RequestDao.CMD_PAY_ORDER_UNIFIED;
        new HttpUtil(this, map, Url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object data) {
                if (data != null) {
                    JSONObject obj = (JSONObject) data;
                    String msg = obj.optString("resultCode");
                    // On "0000" the result is set and the pay status is reported before finish
                    // closes the screen.
                    if ("0000".equals(msg)) {
                        setResult(RESULT_OK, new Intent());
                        PayStatusManager.getInstance().onPaySuccess("06");
                        finish();
                    } else {
                        // A failed payment shows the server's msg and leaves the screen open, so
                        // the user can try again.
                        MethodUtil.toast(mContext, obj.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(mContext, getString(R.string.net_error));
                }
            }
        }, true).execute();
    }

}
