/*
 * Confirmation screen for buying a service product, which is passed in the intent as "data".
 * initBody fills the name, fee, discount, total and tips from the product. The confirm button
 * either asks MyOrderXmsConfirmDialogActivity for a card number under request 291 or goes straight
 * to submitOrder. On success, submitOrder either opens SelectPayActivity with request 292 or
 * returns RESULT_OK to the caller. onActivityResult resumes submission with the card number that
 * comes back.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.Eproduct;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交会员服务订单
 */
public class MyOrderXmsConfirmActivity extends SuperActivity{

    private PrefsStore orderManager;
    private Eproduct product;
    private Button confirmButton;
    private TextView nameView;
    private TextView feeView;
    private TextView discountView;
    private TextView priceView;
    private TextView tvTotalMoney;
    private TextView tipsView;

    @Override
    public String getTitleText() {
        return "提交订单";
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_ms_confirm;
    }

    @Override
    public void initBody() {
        orderManager = PrefsStore.getInstance();
        AppManager.getInstance().addActivity(this);
        product = (Eproduct) getIntent().getSerializableExtra("data");

        nameView = (TextView) findViewById(R.id.tvName);
        feeView = (TextView) findViewById(R.id.tvFee);
        discountView = (TextView) findViewById(R.id.tv_price_discount);
        priceView = (TextView) findViewById(R.id.tv_price);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        //绑定订单信息
        bindOrderInfo();

        confirmButton = (Button) findViewById(R.id.btnconfirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no card number, the dialog screen opens first and gets the product name for
                // its title text; its answer returns through onActivityResult under request 291.
                if (MethodUtil.isStringEmpty(product.getCardNo())) {
                    MethodUtil.startActivityWithData(context, MyOrderXmsConfirmDialogActivity.class, product.getName(), 291);
                } else {
                    submitOrder();
                }

            }
        });

    }

    private String getDiscountFee() {
        String orginalFee, realFee, discountFee = null;
        // For id "3" with a positive fee count, the discount is the whole fee as a float, e.g. "30元"
        // gives "-30.0". Otherwise it is fee minus real fee as a float, e.g. "30元" and "20元" give "-10.0".
        // It stays null when the two are equal or blank.
        if (product.getFeeCount() > 0 && "3".equals(product.getId())) {
            discountFee = "-" + Float.parseFloat(product.getFee().replaceAll("元", ""))/1;
        } else {
            orginalFee = product.getFee();
            realFee = product.getRealFee();
            String a, b;
            if (MethodUtil.isStringNotEmpty(orginalFee) && MethodUtil.isStringNotEmpty(realFee) &&
                    !orginalFee.equals(realFee)) {
                a = orginalFee.replaceAll("元", "");
                b = realFee.replaceAll("元", "");
                discountFee = "-" + (Float.parseFloat(a) - Float.parseFloat(b))/1;
            }
        }
        return discountFee;
    }


    private void submitOrder() {
        String addAssistantOrder = RequestDao.addAssistantOrder;
        UserManager userManager = UserManager.getInstance();
        // The request is signed from the session token and carries the user id, order id, product
        // id and card number. By this point the card number is the product's own, a typed one, or
        // "-1" from the dialog.
        String sign = HttpUtils.getSign(userManager.getToken());
        Map<String, String> addAssistantOrderMap = RequestDao.addAssistantOrder(userManager.getUserId(), product.getOrderId(),
                product.getProductId(), product.getCardNo(), sign);
        new HttpUtil(this, addAssistantOrderMap, addAssistantOrder, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object object) {

                if (object != null) {
                    JSONObject jsonObject = (JSONObject) object;
                    MethodUtil.toast(MyOrderXmsConfirmActivity.this,jsonObject.optString("msg"));
                    // opt returns the raw value, so only a string "0000" counts as success. Any
                    // other result code just logs the message, which has already been shown as a
                    // toast.
                    if("0000".equals(jsonObject.opt("resultCode"))){
                        RegisterOrder registerOrder = new RegisterOrder();
                        registerOrder.setBusiType(8);
                        // The payment record uses the same total shown on screen, e.g. "50.0" for
                        // an unpaid 30元 order plus a 20元 service.
                        registerOrder.setFee(getTotalFee());
                        registerOrder.setOrderNum(product.getOrderId());
                        //跳到支付
                        JSONObject responce = jsonObject.optJSONObject("response");
                        // needPay chooses between paying for the service under the returned
                        // assistantId and finishing at once with RESULT_OK; this screen closes in
                        // both branches.
                        if(responce.optBoolean("needPay")){
                            //是否需要支付
                            registerOrder.setOrderId(responce.optString("assistantId"));
                            registerOrder.setOrderType("7");
                            SelectPayActivity.start(context, registerOrder,292);
                            MyOrderXmsConfirmActivity.this.finish();
                        }else {
                            MyOrderXmsConfirmActivity.this.setResult(RESULT_OK);
                            MyOrderXmsConfirmActivity.this.finish();
                        }

                    }else{
                        LogUtils.i(jsonObject.optString("msg"));
                    }
                } else {
                    // A null response object is reported with the network error string.
                    MethodUtil.toast(MyOrderXmsConfirmActivity.this, getString(R.string.net_error));

                }
            }
        }).execute();
    }

    private void bindOrderInfo() {
        // Fee texts get a literal "0" appended, so a float string such as "30.0" shows as "30.00".
        // An order with pay status "1" is also labeled as already paid.
        if ("1".equals(product.getOrderPayStatus())) {
            feeView.setText("（已支付）" + product.getOrderFee() + "0");
        } else {
            feeView.setText(product.getOrderFee() + "0");
        }
        priceView.setText(product.getFee().replaceAll("元", "") + "0");

        nameView.setText(product.getName());

        View disLayout = findViewById(R.id.layout_discount);
        // When fee and real fee are equal, the discount row is hidden; otherwise getDiscountFee
        // gives e.g. "-10.0", which shows as "-10.00".
        if (product.getFee().equals(product.getRealFee())) {
            disLayout.setVisibility(View.GONE);
        }else {
            discountView.setText(getDiscountFee() + "0");
        }

        tvTotalMoney.setText(getTotalFee() + "0");
        if ("3".equals(product.getId())) {
            tipsView.setText("提示:\n1.会员购买就医小秘书可享有优惠10元\n" +
                    "2.该服务订购成功后不能单独取消，如需取消请就诊前一天16:00前与预约订单一起取消，取消成功后方可退费");
        } else {
            tipsView.setText("提示:\n1.会员购买就医导诊服务可享有优惠50元\n" +
                    "2.该服务订购成功后不能单独取消，如需取消请就诊前一天16:00前与预约订单一起取消，取消成功后方可退费");
        }
    }

    /**
     * The total is the real fee with "元" removed, plus the order fee only while that order is
     * unpaid. Example: real fee "20元" and order fee "30元" give 20 + 30 = "50.0" when unpaid, and
     * "20" when paid, since no float is formed then.
     */
    private String getTotalFee() {
        String totalFee = product.getRealFee();
        totalFee = totalFee.replaceAll("元", "");
        String orderFee = product.getOrderFee();
        if (!"1".equals(product.getOrderPayStatus())) {
            orderFee = orderFee.replaceAll("元", "");
            totalFee = (Float.parseFloat(totalFee) + Float.parseFloat(orderFee))/1 + "";
        }
        return totalFee;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Request 291 is the card-number dialog: its "data" extra becomes the card number and
            // the order is submitted. Request 292 is the payment screen, whose OK result is passed
            // on to this screen's caller.
            switch (requestCode){
                case 291:
                    String cardNo = data.getStringExtra("data");
                    product.setCardNo(cardNo);
                    submitOrder();
                    break;
                case 292:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
