/*
 * Builds the confirmation screen from the cached QuickRegister flow in the same sequence as the
 * busiType 2 page: initBody binds the views and starts the free-count query, whose callback sets
 * freeCount and calls refreshView. This page has no invoice section or doctor row. The flow's own
 * fee is both shown and sent as consultationFee. The total written by refreshView is read back by
 * submitOrder, stripped of its unit character and handed to the pay screen as the order fee.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.SafeNumbers;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.UrgentOp;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Confirmation page for an order submitted with busiType 1. It reads from
 * MyCacheUtil.getQRegister(). The total combines the flow's own fee with a service fee from
 * MethodUtil.getPrice1.
 */
public class ConfirmUrgentActivity extends SuperActivity {

    /**
     * Price settings passed to MethodUtil.getPrice1 with busiType 1. Index 0 and index 1 of the
     * result feed different branches of the total.
     */
    private PrefsStore feeConfig;

    private TextView nameView;
    private TextView cellPhoneView;
    private TextView idCodeView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView feeView;
    private TextView timeView;
    private TextView priceView;
    private Button confirmButton;

    private TextView discountPriceView;
    // 实际合计支付金额
    private TextView totalMoneyView;

    /**
     * Set only by the free-count callback. It stays 0 when that request fails, which refreshView
     * treats as no free uses.
     */
    private int freeCount;

    boolean pendingFlag = false;

    /**
     * Every requestCode falls into the empty default case, so returned results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes through AppManager like the toolbar back button, without calling super.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public String getActivityTitle() {
        return "加急预约信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.comfirm_urgent;
    }

    /**
     * The query is started last so that all views exist before its callback calls refreshView.
     */
    @Override
    public void initBody() {
        feeConfig = PrefsStore.getInstance();
        AppManager.getInstance().addActivity(this);

        View backBtnLayout = findViewById(R.id.menulayout);
        if (backBtnLayout != null) {
            backBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance()
                            .finishActivity(ConfirmUrgentActivity.this);
                }
            });
        }
        nameView = (TextView) findViewById(R.id.tvName);
        cellPhoneView = (TextView) findViewById(R.id.tvCellPhone);
        idCodeView = (TextView) findViewById(R.id.tv_idcode);
        hospitalView = (TextView) findViewById(R.id.tvHos);
        departmentView = (TextView) findViewById(R.id.tvDpt);
        feeView = (TextView) findViewById(R.id.tvFee);
        timeView = (TextView) findViewById(R.id.tvTime);

        discountPriceView = (TextView) findViewById(R.id.tv_price_discount);
        priceView = (TextView) findViewById(R.id.tv_price);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);

        confirmButton = (Button) findViewById(R.id.btnconfirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitOrder();
            }
        });

        this.queryRemainingFreeCount("1");
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks the cached flow, its UrgentOp, the patient and the displayed total before posting
        // the order. Any missing piece stops with a toast and sends no request.
        QuickRegister quick = MyCacheUtil.getQRegister();
        if (quick == null) {
            MethodUtil.toast(this, "流程为空!");
            return;
        }
        UrgentOp urg = quick.getUrg();
        if (urg == null) {
            MethodUtil.toast(this, "参数为空!");
            return;
        }
        Patient selectPatient = quick.getSelectPatient();
        if (selectPatient == null) {
            MethodUtil.toast(this, "就诊人参数为空!");
            return;
        }
        String money = totalMoneyView.getText().toString();
        // Rejects a total of one character or less. A normal value such as "60.0元" becomes "60.0"
        // once the unit is stripped.
        if (money.length() <= 1) {
            MethodUtil.toast(this, "金额不对!");
            return;
        }
        // 去掉金额末尾的单位字符
        final String fee = money.substring(0, money.length() - 1);
        UserManager manager = UserManager.getInstance();
        String pwd = manager.getPassword();
        String url = RegisterURL.CMD_URGENT_ADDORDER;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", manager.getPhoneNumber());
        params.put("hospitalId", urg.getHospitalId());
        params.put("departmentId", urg.getDepartmentId());
        // The raw flow fee is sent here, while the charged total from the screen goes only to the
        // pay screen.
        params.put("consultationFee", urg.getFee());
        params.put("reserveDate", urg.getDate());
        params.put("timeRange", urg.getTimeRange());
        params.put("patientId", selectPatient.getPatientId());
        params.put("channel", "1");
        params.put("busiType", "1");
        params.put("sign", MethodUtil.encryptByPk(System.currentTimeMillis() + pwd,
                this));
        new HttpUtil(this, params, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object object) {
                if (object != null) {
                    JSONObject o = (JSONObject) object;
                    MethodUtil.toast(ConfirmUrgentActivity.this, o.optString("msg"));
                    // opt returns the raw value, so only a string "0000" counts as success. The
                    // message has already been toasted either way.
                    if ("0000".equals(o.opt("resultCode"))) {
                        // On success, a RegisterOrder with busiType 1, the stripped fee, the
                        // returned orderId and order type "4" goes to SelectPayActivity, and this
                        // page finishes.
                        RegisterOrder order = new RegisterOrder();
                        order.setBusiType(Integer.parseInt("1"));
                        order.setFee(fee);
                        JSONObject json = o
                                .optJSONObject("response");
                        order.setOrderId(json.optString("orderId"));
                        order.setOrderType("4");
                        SelectPayActivity.launch(mContext, order);
                        finish();
                    } else {
                        LogUtils.i(o.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmUrgentActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    /**
     * 刷新页面信息
     */
    private void refreshView() {
        // Fills the patient, hospital, department, fee and time labels from the cached flow, then
        // computes the total. An empty cache leaves every view untouched.
        QuickRegister quick = MyCacheUtil.getQRegister();
        if (quick == null) {
            return;
        }
        Patient selectPatient = quick.getSelectPatient();
        if (selectPatient != null) {
            nameView.setText(selectPatient.getName());
            cellPhoneView.setText(selectPatient.getMobile());
            idCodeView.setText(selectPatient.getIdCode());
        }
        if (quick.getHospital() != null) {
            hospitalView.setText(quick.getHospital().getHospitalName());
        }
        if (quick.getDepartment() != null) {
            departmentView.setText(quick.getDepartment().getDepartmentName());
        }
        UrgentOp urg = quick.getUrg();
        String fee = urg != null ? urg.getFee() : null;
        if (urg != null) {
            // A missing or empty flow fee is shown as "0元".
            feeView.setText((fee == null || fee.length() == 0 ? "0" : fee) + "元");
            timeView.setText(urg.getDate() + " " + urg.getTimeRange());
        }
        // type[1] is added when the account fee flag is "0", and type[0] is added when no free
        // uses remain.
        String[] type = MethodUtil.getPrice1(feeConfig, 1);
        UserManager manager = UserManager.getInstance();

        // Worked totals with flow fee "50" and type {"8","10"}: flag "0" gives 60.0元, a positive
        // freeCount gives 50.0元, and freeCount 0 gives 58.0元. Dividing by 1.0 leaves each sum
        // unchanged.
        if ("0".equals(manager.getFee())) {
            discountPriceView.setVisibility(View.GONE);
            float alter = 1.0f;
            float fee2 = 0f;
            fee2 += SafeNumbers.parseFloatSafe(fee);
            fee2 += SafeNumbers.parseFloatSafe(type[1]);
            fee2 = fee2 / alter;
            totalMoneyView.setText(fee2 + "元");
        } else {
            if (freeCount > 0) {//免费次数大于0
                discountPriceView.setText("免费额度(" + freeCount + ")次");
                // With free uses, the service fee is dropped and the price label hidden, leaving
                // only the flow fee.
                priceView.setVisibility(View.GONE);
                float alter = 1.0f;
                float fee2 = 0f;
                fee2 += SafeNumbers.parseFloatSafe(fee);
                fee2 = fee2 / alter;
                totalMoneyView.setText(fee2 + "元");
            } else {
                // priceView keeps its layout text; this branch only strikes it through.
                priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                float alter = 1.0f;
                float fee2 = 0f;
                fee2 += SafeNumbers.parseFloatSafe(type[0]);
                fee2 += SafeNumbers.parseFloatSafe(fee);
                fee2 = fee2 / alter;
                totalMoneyView.setText(fee2 + "元");
            }
        }
    }

    /**
     * 查询指定用户的剩余免费次数
     * <p/>
     * 响应地址 {@link RegisterURL#QUERY_REMAINING_NUMBER_OF_SERVICE}
     *
     * @param busiType 服务类型 1 加急 2 陪诊
     */
    private void queryRemainingFreeCount(String busiType) {
        // Same request as on the busiType 2 page, here with busiType "1". RequestDao receives
        // HttpUtils.getSign of the password.
        String url = RegisterURL.QUERY_REMAINING_NUMBER_OF_SERVICE;
        UserManager manager = UserManager.getInstance();
        String pwd = HttpUtils.getSign(manager.getPassword());
        Map<String, String> params = RequestDao.queryRemainingNumberOfService(
                manager.getPhoneNumber(), pwd, busiType);
        new HttpUtil(this, params, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object object) {
                if (object != null) {
                    JSONObject o = (JSONObject) object;
                    if ("0000".equals(o.optString("resultCode"))) {
                        o = (JSONObject) object;
                        freeCount = o.optInt("response");
                    }
                }
                // refreshView runs on every callback, so the page is filled even when the request
                // fails, with freeCount left at 0.
                refreshView();
            }
        }, true).execute();
    }
}
