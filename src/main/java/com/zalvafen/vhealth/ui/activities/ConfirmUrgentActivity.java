/*
 * Shows a confirmation page for an urgent appointment and places the order. initBody binds the
 * views, points the confirm button at toAddOrder, and starts queryRemainingNumberOfService. That
 * query's callback stores the remaining free-service count in free and then calls toShow. toShow
 * fills in the patient, hospital, department, fee and time from the cached QuickRegister, and
 * writes the total with a trailing 元 into tv_total_money. toAddOrder later reads that text back as
 * the order amount, so the total must be on screen before confirming; on success it opens
 * SelectPay and finishes this page.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.UrgentOp;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加急预约确认页
 */
public class ConfirmUrgentActivity extends SuperActivity {

    private TextView tvName;
    private TextView tvCellPhone;
    private TextView tvIdCode;
    private TextView tvHos;
    private TextView tvDpt;
    private TextView tvFee;
    private TextView tvTime;
    private Button btnConfirm;
    private static final int ADDCARD = 0x999;
    private PrefsStore spUtil;

    private TextView tv_price_discount;
    private TextView tv_price;
    private TextView tv_total_money;
    private CheckBox cb_fapiao;
    private View layout_fapiao;
    private View layout_fapiao_bg;
    /**
     * Remaining free-service count from the server; it keeps its default of 0 unless the query
     * succeeds, and toShow uses it to pick the member price.
     */
    private int free;

    @Override
    public int setContentLayoutId() {
        return R.layout.comfirm_urgent;
    }

    @Override
    public void initBody() {
        spUtil = PrefsStore.getInstance();
        // Registers the page through addActivity2; the menu click and onBackPressed close it
        // through the matching finishActivity2.
        AppManager.getInstance().addActivity2(this);

        View menulayout = findViewById(R.id.menulayout);
        if (null != menulayout) {
            menulayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().finishActivity2(ConfirmUrgentActivity.this);
                }
            });
        }
        tvName = (TextView) findViewById(R.id.tvName);
        tvCellPhone = (TextView) findViewById(R.id.tvCellPhone);
        tvIdCode = (TextView) findViewById(R.id.tv_idcode);
        tvHos = (TextView) findViewById(R.id.tvHos);
        tvDpt = (TextView) findViewById(R.id.tvDpt);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tv_price_discount = (TextView) findViewById(R.id.tv_price_discount);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        btnConfirm = (Button) findViewById(R.id.btnconfirm);

        //先判断信息是否正确，正确后，在点击确定，跳转到支付页面，下单，获取到支付流水号
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddOrder();
            }
        });
        // Business type "1" here matches the busiType that toAddOrder sends with the order.
        queryRemainingNumberOfService("1");

    }

    /**
     * 剩余可用服务次数
     */
    private void queryRemainingNumberOfService(String busiType) {
        String url = "https://api.service.example:8020/health//assistant/queryRemainingNumberOfService.do";

        // The request carries the stored number and a signature that MethodUtil.getSigh derives
        // from the stored password.
        Map<String, String> params = RequestDao.queryRemainingNumberOfService(
                MethodUtil.getNumber(spUtil),
                MethodUtil.getSigh(mContext,MethodUtil.getPwd(spUtil)), busiType);

        HttpUtil task = new HttpUtil(this, params, url, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    // Only a resultCode of "0000" updates free; any other result, or a null
                    // response, leaves the previous value.
                    if ("0000".equals(((JSONObject) obj).optString("resultCode"))) {
                        JSONObject jo = (JSONObject) obj;
                        // optInt returns 0 when "response" is missing or not numeric, which
                        // selects the paid member price.
                        free = jo.optInt("response");
                    }
                }


                // Runs whatever the request returned, so the page is always filled; after a
                // failure free stays 0 and members are charged prices[0].
                toShow();
            }
        }, true);
        task.execute();
    }

    /**
     * 下单
     */
    private void toAddOrder() {
        // The cached QuickRegister, its UrgentOp and its selected patient must all be present; if
        // one is missing, a toast is shown and nothing is sent.
        QuickRegister qRegister = MyCacheUtil.getQRegister();
        if (qRegister == null) {
            MethodUtil.toast(this, "流程为空!");
            return;
        }
        UrgentOp urg = qRegister.getUrg();
        if (urg == null) {
            MethodUtil.toast(this, "参数为空!");
            return;
        }

        Patient patient = qRegister.getSelectPatient();
        if (patient == null) {
            MethodUtil.toast(this, "就诊人参数为空!");
            return;
        }

        // The amount is the text toShow wrote, for example "15.0元"; text of one character or less
        // is rejected before any request is made.
        String total = tv_total_money.getText().toString();
        if (total.length() <= 1) {
            MethodUtil.toast(this, "金额不对!");
            return;
        }
        // Drops the last character, the 元 suffix, so "15.0元" becomes "15.0"; tempTotal is final so
        // the callback can set it on the order.
        total = total.substring(0, total.length() - 1);
        final String tempTotal = total;
        String url = "https://api.service.example:8020/health//urgent/addOrder.do";

        String pkStr;
        Map<String, String> map = new HashMap<String, String>();
        // 获取sp中的字段
        String pwd = MethodUtil.getSpUtil(this).getString("pwd", "");
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        map.put("hospitalId", urg.getHospitalId());
        map.put("departmentId", urg.getDepartmentId());
        map.put("consultationFee", urg.getFee());
        map.put("reserveDate", urg.getDate());
        map.put("timeRange", urg.getTimeRange());
        map.put("patientId", patient.getPatientId());
        map.put("channel", "1");
        map.put("busiType", "1");
        // The signature input is the current time in milliseconds followed by the stored pwd,
        // passed through MethodUtil.encryptByPk.
        pkStr = System.currentTimeMillis() + pwd;
        String sign = MethodUtil.encryptByPk(pkStr, this);
        map.put("sign", sign);
        HttpUtil task = new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null result is reported as a network error; otherwise the server's msg is
                // shown whether or not the order succeeded.
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    MethodUtil.toast(ConfirmUrgentActivity.this, jo.optString("msg"));
                    // opt returns the raw value, so this matches only when resultCode is the
                    // string "0000".
                    if ("0000".equals(jo.opt("resultCode"))) {
                        Intent it = new Intent(ConfirmUrgentActivity.this, SelectPay.class);
                        // The order passed to SelectPay gets busiType 1, the displayed total as
                        // fee, the orderId from the response object and order type "4".
                        RegisterOrder order = new RegisterOrder();
                        order.setBusiType(1);
                        order.setFee(tempTotal);
                        order.setOrderId(jo.optJSONObject("response").optString("orderId"));
                        order.setOrderType("4");
                        it.putExtra("order", order);
                        startActivity(it);
                        // Finishing here means going back from SelectPay does not return to this
                        // confirmation page.
                        finish();
                    } else {
                        LogUtils.i(jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmUrgentActivity.this, getString(R.string.net_error));
                }
            }
        });
        task.execute();

    }

    /**
     * 显示就诊人，医院，科室
     */
    private void toShow() {
        // Nothing is shown when the cached QuickRegister is null; a missing patient, hospital,
        // department or UrgentOp leaves only its own views unset.
        QuickRegister tregister = MyCacheUtil.getQRegister();
        if (tregister != null) {
            // 就诊人信息
            Patient selectPatient = tregister.getSelectPatient();
            if (selectPatient != null) {
                tvName.setText(selectPatient.getName());
                tvCellPhone.setText(selectPatient.getMobile());
                tvIdCode.setText(selectPatient.getIdCode());
            }
            // 医院信息
            if (null != tregister.getHospital())
                tvHos.setText(tregister.getHospital().getHospitalName());
            // 科室信息
            if (null != tregister.getDepartment())
                tvDpt.setText(tregister.getDepartment().getDepartmentName());
            // 费用
            UrgentOp urg = tregister.getUrg();
            String fee = urg != null ? urg.getFee() : null;
            if (urg != null) {
                // A null or empty fee is displayed as 0元 and counted as 0 in the total below.
                tvFee.setText((fee != null && fee.length() != 0 ? fee : "0") + "元");
                tvTime.setText(urg.getDate() + " " + urg.getTimeRange());
            }
            // 无费用时按0计算
            if (fee == null || fee.length() == 0) {
                fee = "0";
            }

            // prices[1] serves as the non-member price and prices[0] as the member price; both,
            // and fee, must parse as floats or parseFloat throws.
            String[] prices = MethodUtil.getPrice1(spUtil, 1);
            if ("0".equals(MethodUtil.getMemberTag(spUtil))) {//不是会员
                tv_price_discount.setVisibility(View.GONE);
                // Example: prices[1] "5" and fee "10" give 15.0, shown as "15.0元"; dividing by
                // 1.0f leaves the value unchanged.
                float total = (Float.parseFloat(prices[1]) + Float.parseFloat(fee)) / 1.0f;
                tv_total_money.setText(total + "元");
            } else {//会员价格
                float total;
                // Members with free uses left pay only the fee, and the discount view shows the
                // count; otherwise prices[0] is added and tv_price is struck through.
                if (free > 0) {
                    tv_price.setVisibility(View.GONE);
                    tv_price_discount.setText("免费额度(" + free + ")次");
                    total = (0 + Float.parseFloat(fee)) / 1.0f;
                } else {
                    // ORs the strike-through bit into the existing paint flags, so the other flags
                    // are kept.
                    tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    total = (Float.parseFloat(prices[0]) + Float.parseFloat(fee)) / 1.0f;
                }
                tv_total_money.setText(total + "元");
            }
        }
    }

    /**
     * 是否已进入添加就诊卡流程
     */
    boolean isAddCard = false;

    /**
     * 提示添加就诊卡
     */
    protected void toAddCard() {
        // Only the confirm button leads to AddCard; cancel closes the dialog with no further
        // action.
        UIFactory.createAlertDialog("该医院需要诊疗卡,是否添加?", this, new UIFactory.DialogCallback() {

            @Override
            public void onConfirmClick() {
                AddCard();
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    /**
     * 去添加卡
     */
    protected void AddCard() {
        // 就诊人id
        Patient patient = MyCacheUtil.getRegister().getSelectPatient();
        // Reads the patient and the hospital from MyCacheUtil.getRegister(), not getQRegister();
        // that cache's selected patient must be non-null.
        isAddCard = true;
        Intent it = new Intent(this, PatientCardEdit.class);
        it.putExtra("hospital", MyCacheUtil.getRegister().getHospital());
        it.putExtra("patientId", patient.getPatientId());
        // Opened for a result with request code 23.
        startActivityForResult(it, 23);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public String setTitle() {
        return "加急预约信息";
    }

    @Override
    public void onBackPressed() {
        // Closes through AppManager instead of the default back handling, matching how initBody
        // registered the page.
        AppManager.getInstance().finishActivity2(this);
    }

}
