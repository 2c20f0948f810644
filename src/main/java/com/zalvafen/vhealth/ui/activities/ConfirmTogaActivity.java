/*
 * Confirmation screen for an accompanied-visit order: it shows the cached patient, hospital,
 * department, doctor and time together with a price total, then places the order. initBody binds
 * the views and starts a query for the user's remaining free service count; its callback sets free
 * and then calls toShow, which fills the summary and computes the total from the stored prices,
 * member tag and free. Confirming runs toAddOrder, which reads the same cached TogetherRegister,
 * checks the form and posts a signed order. On success it posts invoice details if the invoice
 * section is open, then opens SelectPay with a RegisterOrder and finishes. The tag on
 * layout_fp_title is shared state: it is non-null exactly when the invoice section is expanded,
 * and both ordering steps use it as the invoice-requested flag.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.domain.TogetherRegister;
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

public class ConfirmTogaActivity extends SuperActivity {
    private TextView tvName, tvCellPhone, tvIdCode, tvHos, tvDpt, tvFee, tvTime, tv_tips, tvDocName, tv_price,
            tv_price_discount, tv_total_money;
    private EditText et_address, et_toname, et_tel, et_title;
    private Button btnConfirm;
    private View layout_fapiao, layout_fapiao_bg, layout_doctor, layout_doctor_line, layout_fp_title;
    /**
     * Preference store read for the phone number, user name, member tag and prices.
     */
    private PrefsStore spUtil;

    private static final int ADDCARD = 0x999;
    /**
     * Set to true once the card-edit screen has been launched by AddCard.
     */
    boolean isAddCard = false;

    @Override
    public int setContentLayoutId() {
        return R.layout.comfirm_toga;
    }

    @Override
    public void initBody() {
        // The activity is registered with AppManager, and both the menu button and onBackPressed
        // close it through finishActivity2.
        AppManager.getInstance().addActivity2(this);
        View back = findViewById(R.id.menulayout);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getInstance().finishActivity2(ConfirmTogaActivity.this);
                }
            });
        }
        spUtil = PrefsStore.getInstance();
        et_address = (EditText) findViewById(R.id.et_address);
        et_toname = (EditText) findViewById(R.id.et_toname);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_title = (EditText) findViewById(R.id.et_title);

        tvName = (TextView) findViewById(R.id.tvName);
        tvCellPhone = (TextView) findViewById(R.id.tvCellPhone);
        tvIdCode = (TextView) findViewById(R.id.tv_idcode);
        tvHos = (TextView) findViewById(R.id.tvHos);
        tvDpt = (TextView) findViewById(R.id.tvDpt);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tv_tips = (TextView) findViewById(R.id.tvTime);
        tv_tips.setLineSpacing(3.4f, 1.1f);
        tv_price_discount = (TextView) findViewById(R.id.tv_price_discount);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tvDocName = (TextView) findViewById(R.id.tvDocName);
        btnConfirm = (Button) findViewById(R.id.btnconfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddOrder();
            }
        });
        layout_fapiao = findViewById(R.id.layout_fapiao);
        layout_fp_title = findViewById(R.id.layout_fp_title);
        layout_fapiao_bg = findViewById(R.id.layout_fapiao_bg);
        // The tag acts as an expanded flag: null means collapsed, and "exp" means expanded and
        // that an invoice is wanted.
        layout_fp_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object isvalue = layout_fp_title.getTag();
                if (isvalue == null) {
                    layout_fp_title.setTag("exp");
                    changeFapiaoLayout(true);
                } else {
                    layout_fp_title.setTag(null);
                    changeFapiaoLayout(false);
                }
            }
        });
        layout_doctor_line = findViewById(R.id.layout_doctor_line);
        layout_doctor = findViewById(R.id.layout_doctor);

        // The summary is filled only from this query's callback, so the fields stay empty until
        // the response arrives, whether it succeeds or fails.
        queryRemainingNumberOfService("2");
    }

    /**
     * Remaining free service count from the server; it stays 0 until the query succeeds, and
     * toShow reads it.
     */
    private int free;

    private void toAddOrder() {
        // Each cached piece the order needs is checked in turn, and a toast stops the order at the
        // first one missing.
        TogetherRegister tRegister = MyCacheUtil.getTregister();
        if (tRegister == null) {
            MethodUtil.toast(this, "流程为空!");
            return;
        }
        final TogetherOp urg = tRegister.getTogop();
        if (urg == null) {
            MethodUtil.toast(this, "参数为空!");
            return;
        }
        Patient select = tRegister.getSelectPatient();
        if (select == null) {
            MethodUtil.toast(this, "就诊人参数为空!");
            return;
        }

        // The total is displayed with a one-character unit suffix, so a length of 1 or less means
        // there is no amount before "元".
        final String tempFee = tv_total_money.getText().toString();
        if (tempFee.length() <= 1) {
            MethodUtil.toast(this, "金额不对!");
            return;
        }

        // Invoice fields are mandatory only while the invoice section is expanded.
        if (layout_fp_title.getTag() != null) {
            if (et_title.getText().toString().length() == 0) {
                MethodUtil.toast(this, "发票抬头不能为空!");
                return;
            }
            if (et_address.getText().toString().length() == 0) {
                MethodUtil.toast(this, "地址不能为空!");
                return;
            }
            if (et_toname.getText().toString().length() == 0) {
                MethodUtil.toast(this, "收件人不能为空!");
                return;
            }
            if (et_tel.getText().toString().length() == 0) {
                MethodUtil.toast(this, "联系电话不能为空!");
                return;
            }
        }
        // Drops the unit suffix: "25.0元" becomes "25.0", which is later set as the fee of the
        // RegisterOrder.
        final String fee = tempFee.substring(0, tempFee.length() - 1);
        String url = "https://api.clinic-portal.example:8020/health//urgent/addOrder.do";
        Map<String, String> map = new HashMap<String, String>();
        String pwd = MethodUtil.getSpUtil(this)
                .getString("pwd", "");
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        map.put("hospitalId", urg.getHospitalId());
        map.put("departmentId", urg.getDepartmentId());
        // consultationFee is always sent as "0"; the displayed total travels only in the
        // RegisterOrder given to SelectPay.
        String consult_fee = "0";
        map.put("consultationFee", consult_fee);
        map.put("reserveDate", urg.getDate());
        map.put("timeRange", urg.getTimeRange());
        map.put("patientId", select.getPatientId());
        map.put("channel", "1");
        map.put("busiType", "2");
        String doctorId = urg.getDoctorId();
        String doctorName = urg.getDoctorName();
        if (doctorId != null) {
            map.put("doctorId", doctorId);
        }
        if (doctorName != null) {
            map.put("doctorName", doctorName);
        }

        // The signature covers the current time in milliseconds plus the stored "pwd" value, so it
        // differs on each request.
        String pkStr = System.currentTimeMillis() + pwd;
        String sign = MethodUtil.encryptByPk(pkStr, this);
        map.put("sign", sign);
        new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    MethodUtil.toast(ConfirmTogaActivity.this, jo.optString("msg"));
                    // Any non-success response shows the server message in a toast and logs it,
                    // and the screen stays open.
                    if ("0000".equals(jo.opt("resultCode"))) {
                        String orderId = jo.optJSONObject("response").optString("orderId");
                        // The invoice request is started without waiting for it, and payment opens
                        // whether or not it succeeds.
                        if (layout_fp_title.getTag() != null) {
                            toAddFaPiao(orderId);
                        }
                        // busiType 2 matches the "2" sent with the order, and orderType "4" goes
                        // with it to the payment screen.
                        Intent it = new Intent(ConfirmTogaActivity.this, SelectPay.class);
                        RegisterOrder order = new RegisterOrder();
                        order.setBusiType(2);
                        order.setFee(fee);
                        order.setOrderId(orderId);
                        order.setOrderType("4");
                        it.putExtra("order", order);
                        startActivity(it);
                        finish();
                    } else {
                        LogUtils.i(jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmTogaActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    /**
     * Posts the invoice title, address and recipient for an order that was just created. The
     * result is only logged, and a null response shows the network error toast.
     */
    private void toAddFaPiao(String orderId) {
        String url = "https://api.clinic-portal.example:8020/health//urgent/addBillInfo.do";
        Map<String, String> map = new HashMap<String, String>();
        String pwd = MethodUtil.getSpUtil(this).getString("pwd", "");
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        map.put("orderId", orderId);
        map.put("title", et_title.getText().toString());
        map.put("address", et_address.getText().toString());
        map.put("name", et_toname.getText().toString());
        map.put("busiType", "2");
        String pkStr = System.currentTimeMillis() + pwd;
        String sign = MethodUtil.encryptByPk(pkStr, this);
        map.put("sign", sign);
        new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                if (obj != null) {
                    JSONObject jo = (JSONObject) obj;
                    if ("0000".equals(jo.opt("resultCode"))) {
                        LogUtils.i("添加发票成功...");
                    } else {
                        LogUtils.i(jo.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmTogaActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    /**
     * Does nothing when no TogetherRegister is cached; each part is shown only when its source is
     * present.
     */
    private void toShow() {
        TogetherRegister tregister = MyCacheUtil.getTregister();
        if (tregister != null) {
            Patient sp = tregister.getSelectPatient();
            if (sp != null) {
                tvName.setText(sp.getName());
                tvCellPhone.setText(sp.getMobile());
                tvIdCode.setText(sp.getIdCode());

            }
            if (tregister.getHospital() != null) {
                tvHos.setText(tregister.getHospital().getHospitalName());
            }
            if (tregister.getDepartment() != null) {
                tvDpt.setText(tregister.getDepartment().getDepartmentName());
            }
            TogetherOp urg = tregister.getTogop();
            // With no doctor name, both the doctor row and its divider are hidden.
            String doctorName = urg != null ? urg.getDoctorName() : null;
            if (doctorName == null) {
                layout_doctor.setVisibility(View.GONE);
                layout_doctor_line.setVisibility(View.GONE);
            } else {
                tvDocName.setText(doctorName);
            }

            // fee stays "0", so every total below equals the service price chosen for the user.
            String fee = "0";

            if (urg != null) {
                tvTime.setText(urg.getDate() + " " + urg.getTimeRange());

            }

            et_tel.setText(MethodUtil.getNumber(spUtil));
            et_toname.setText(MethodUtil.getUserName(spUtil));
            float sFee = 0;
            float discountPrice = 0;

            // Index 0 holds the discount price and index 1 the regular price; both must parse as
            // floats or parseFloat throws.
            String[] prices = MethodUtil.getPrice1(spUtil, 2);
            sFee = Float.parseFloat(prices[1]);
            discountPrice = Float.parseFloat(prices[0]);
            tv_price_discount.setText(prices[0] + "元");
            tv_price.setText(sFee + "元");

            // Example with prices ["80","100"]: member tag "0" gives 100.0元 with the discount
            // hidden; any other tag with free 0 gives 80.0元 and the 100.0元 price struck through;
            // with free 2 it shows "免费额度(2)次" and a total of 0.0元.
            if ("0".equals(MethodUtil.getMemberTag(spUtil))) {
                tv_price_discount.setVisibility(View.GONE);

                float total = 0;
                total += Float.parseFloat(fee);
                total += sFee;
                total /= 1;
                tv_total_money.setText(total + "元");// 总计
            } else {
                float total = 0;
                if (free > 0) {
                    tv_price_discount.setText("免费额度(" + free + ")次");
                    total += Float.parseFloat(fee);
                    total += 0;
                    total /= 1;
                    tv_price.setVisibility(View.GONE);
                } else {
                    tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    total += Float.parseFloat(fee);
                    total += discountPrice;
                    total /= 1;
                }
                tv_total_money.setText(total + "元");
            }
        }
    }


    /**
     * Confirming the dialog opens the card editor through AddCard, while cancelling does nothing.
     */
    protected void toAddCard() {
        UIFactory.createAlertDialog("该医院需要诊疗卡,是否添加?", this,
                new UIFactory.DialogCallback() {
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
     * Reads the patient and hospital from MyCacheUtil.getRegister(), not from getTregister() as
     * the rest of this screen does, and opens the editor with request code 23.
     */
    protected void AddCard() {
        Patient patient = MyCacheUtil.getRegister()
                .getSelectPatient();
        isAddCard = true;
        Intent it = new Intent(this, PatientCardEdit.class);
        it.putExtra("hospital", MyCacheUtil.getRegister().getHospital());
        it.putExtra("patientId", patient.getPatientId());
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The form fields keep their text while the section is hidden.
     */
    private void changeFapiaoLayout(boolean isChecked) {
        if (isChecked) {
            layout_fapiao.setVisibility(View.VISIBLE);
        } else {
            layout_fapiao.setVisibility(View.GONE);
        }
    }

    @Override
    public String setTitle() {
        return "陪诊信息";
    }

    // 剩余服务次数
    private void queryRemainingNumberOfService(String busiType) {
        String urlRecommend = "https://api.clinic-portal.example:8020/health//assistant/queryRemainingNumberOfService.do";
        // RequestDao builds the parameters from the stored number, a signature derived from the
        // stored password and the business type.
        Map<String, String> map = RequestDao.queryRemainingNumberOfService(
                MethodUtil.getNumber(spUtil),
                MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)),
                busiType);
        new HttpUtil(this, map, urlRecommend, false, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object obj) {
                // A null or non-success response leaves free unchanged, but toShow still runs so
                // the screen is filled.
                if (obj != null) {
                    if ("0000".equals(((JSONObject) obj)
                            .optString("resultCode"))) {
                        JSONObject jo = (JSONObject) obj;
                        // optInt gives 0 when "response" is missing or not numeric, which toShow
                        // treats as no free uses left.
                        free = jo.optInt("response");
                    }
                }
                toShow();
            }
        }, true).execute();
    }


    /**
     * Back is routed through AppManager in the same way as the menu button, instead of the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity2(this);
    }
}
