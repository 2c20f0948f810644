/*
 * Builds a confirmation screen from the cached TogetherRegister flow. initBody binds the views and
 * wires the handlers, then starts the free-count request, whose callback stores freeCount and
 * calls refreshView to fill the labels and compute the total. The text refreshView writes into
 * totalMoneyView is the only source of the order fee: submitOrder reads it back, strips its last
 * character and passes it to the pay screen. The tag on invoiceTitleLayout decides both whether
 * the invoice fields are validated and whether addBillInfo runs after the order is created.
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
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.TogetherOp;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Confirmation page for an order submitted with busiType 2. It reads everything from
 * MyCacheUtil.getTregister(). The page is filled only after the free-count query returns.
 * Confirming creates the order, optionally attaches an invoice, then opens the pay screen.
 */
public class ConfirmTogaActivity extends SuperActivity {

    private TextView nameView;
    private TextView cellPhoneView;
    private TextView idCodeView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView feeView;
    private TextView timeView;
    private TextView discountPriceView;
    private TextView priceView;
    private TextView totalMoneyView;
    private TextView lineSpacingView;

    private Button confirmButton;

    private EditText addressEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText invoiceTitleEdit;
    private View invoiceTitleLayout;
    private View invoiceLayout;
    private View invoiceBgLayout;

    private TextView doctorNameView;

    private View doctorLayout;
    private View doctorLineView;

    /**
     * Price settings handed to MethodUtil.getPrice1 in refreshView to get the two prices shown for
     * busiType 2.
     */
    private PrefsStore feeConfig;
    /**
     * Remaining free uses reported by the server. It stays 0 when the query fails or returns a
     * non-success code, and refreshView then treats the account as having no free uses.
     */
    private int freeCount;

    boolean pendingFlag = false;

    /**
     * Shows or hides only the invoice input block. Whether an invoice is requested is tracked
     * separately by the tag on invoiceTitleLayout.
     */
    private void setInvoiceVisible(boolean visible) {
        if (visible) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches invoice details to an order that was just created, using the title, address and
     * recipient name from the edit fields plus the account phone. It is called from submitOrder's
     * success callback only when the invoice section is expanded. The result is only logged, or a
     * network error is toasted, and the pay screen opens without waiting for it.
     */
    private void addBillInfo(String orderId) {
        String url = RegisterURL.ADDBILLINFO;
        Map<String, String> paramsMap = new HashMap<String, String>();
        UserManager manager = UserManager.getInstance();
        String pwd = manager.getPassword();
        paramsMap.put("phoneNumber", manager.getPhoneNumber());
        paramsMap.put("orderId", orderId);
        paramsMap.put("title", invoiceTitleEdit.getText().toString());
        paramsMap.put("address", addressEdit.getText().toString());
        paramsMap.put("name", nameEdit.getText().toString());
        paramsMap.put("busiType", "" + 2);
        // The signature is MethodUtil.encryptByPk applied to the current millisecond timestamp
        // followed by the account password, the same scheme submitOrder uses.
        paramsMap.put("sign", MethodUtil.encryptByPk(System.currentTimeMillis() + pwd,
                this));
        new HttpUtil(this, paramsMap, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object object) {
                if (object != null) {
                    JSONObject o = (JSONObject) object;
                    // opt returns the raw value, so this matches only when resultCode arrives as
                    // the string "0000", not as a number.
                    if ("0000".equals(o.opt("resultCode"))) {
                        LogUtils.i("添加发票成功...");
                    } else {
                        LogUtils.i(o.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmTogaActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    /**
     * Every requestCode falls into the empty default case, so a returned result has no effect
     * beyond the superclass handling.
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
     * Back closes the page through AppManager, the same path as the toolbar back button, instead
     * of calling super.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public String getActivityTitle() {
        return "陪诊信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.comfirm_toga;
    }

    /**
     * Order matters here: every view that refreshView writes is looked up before
     * queryRemainingFreeCount starts, because that request's callback calls refreshView.
     */
    @Override
    public void initBody() {
        // Registering with AppManager lets both back handlers close this page through
        // finishActivity.
        AppManager.getInstance().addActivity(this);
        View backBtnLayout = findViewById(R.id.menulayout);
        // The layout may not contain the back area, hence the null check.
        if (backBtnLayout != null) {
            backBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance()
                            .finishActivity(ConfirmTogaActivity.this);
                }
            });
        }
        feeConfig = PrefsStore.getInstance();

        // 发票
        addressEdit = (EditText) findViewById(R.id.et_address);
        nameEdit = (EditText) findViewById(R.id.et_toname);
        phoneEdit = (EditText) findViewById(R.id.et_tel);
        invoiceTitleEdit = (EditText) findViewById(R.id.et_title);
        nameView = (TextView) findViewById(R.id.tvName);
        cellPhoneView = (TextView) findViewById(R.id.tvCellPhone);
        idCodeView = (TextView) findViewById(R.id.tv_idcode);
        hospitalView = (TextView) findViewById(R.id.tvHos);
        departmentView = (TextView) findViewById(R.id.tvDpt);
        feeView = (TextView) findViewById(R.id.tvFee);
        timeView = (TextView) findViewById(R.id.tvTime);

        //时间设置行间距
        lineSpacingView = (TextView) findViewById(R.id.tvTime);
        // lineSpacingView is looked up by the same id as timeView, so this spacing (3.4 extra
        // pixels, 1.1 multiplier) applies to the time label.
        lineSpacingView.setLineSpacing((float) 3.4, (float) 1.1);

        discountPriceView = (TextView) findViewById(R.id.tv_price_discount);
        priceView = (TextView) findViewById(R.id.tv_price);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        doctorNameView = (TextView) findViewById(R.id.tvDocName);
        confirmButton = (Button) findViewById(R.id.btnconfirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        invoiceLayout = findViewById(R.id.layout_fapiao);
        invoiceTitleLayout = findViewById(R.id.layout_fp_title);
        invoiceBgLayout = findViewById(R.id.layout_fapiao_bg);

        // The tag acts as the invoice-requested flag: null means collapsed with no invoice, and
        // "exp" means expanded. Each tap flips the tag and the block's visibility together.
        invoiceTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoiceTitleLayout.getTag() == null) {
                    invoiceTitleLayout.setTag("exp");
                    setInvoiceVisible(true);
                } else {
                    invoiceTitleLayout.setTag(null);
                    setInvoiceVisible(false);
                }
            }
        });

        doctorLineView = findViewById(R.id.layout_doctor_line);
        doctorLayout = findViewById(R.id.layout_doctor);

        // "2" is the same busiType sent with the order and the invoice. The page stays unfilled
        // until this request calls back.
        queryRemainingFreeCount("" + 2);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Validates the cached flow and the on-screen total, then posts the order. On success it
        // may attach an invoice, then hands a RegisterOrder to the pay screen and finishes. Any
        // failed check stops with a toast and sends no request.
        TogetherRegister quick = MyCacheUtil.getTregister();
        if (quick == null) {
            MethodUtil.toast(this, "流程为空!");
            return;
        }
        TogetherOp urg = quick.getTogop();
        if (urg == null) {
            MethodUtil.toast(this, "参数为空!");
            return;
        }
        final Patient selectPatient = quick.getSelectPatient();
        if (selectPatient == null) {
            MethodUtil.toast(this, "就诊人参数为空!");
            return;
        }
        // The total is the text refreshView produced, for example "20.0元". Anything of one
        // character or less, such as an empty label or a bare unit, is rejected.
        final String money = totalMoneyView.getText().toString();
        if (money.length() <= 1) {
            MethodUtil.toast(this, "金额不对!");
            return;
        }
        // The invoice fields are required only while the section is expanded. Input left in a
        // collapsed section is ignored.
        if (invoiceTitleLayout.getTag() != null) {
            if (invoiceTitleEdit.getText().toString().length() == 0) {
                MethodUtil.toast(this, "发票抬头不能为空!");
                return;
            }
            if (addressEdit.getText().toString().length() == 0) {
                MethodUtil.toast(this, "地址不能为空!");
                return;
            }
            if (nameEdit.getText().toString().length() == 0) {
                MethodUtil.toast(this, "收件人不能为空!");
                return;
            }
            if (phoneEdit.getText().toString().length() == 0) {
                MethodUtil.toast(this, "联系电话不能为空!");
                return;
            }

        }
        // 去掉金额末尾的单位字符
        final String fee = money.substring(0, money.length() - 1);
        UserManager manager = UserManager.getInstance();
        String pwd = manager.getPassword();
        final String url = RegisterURL.CMD_URGENT_ADDORDER;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", manager.getPhoneNumber());
        params.put("hospitalId", urg.getHospitalId());
        params.put("departmentId", urg.getDepartmentId());
        // For this busiType, consultationFee is always sent as "0". The displayed total travels
        // only to the pay screen, as the order fee.
        params.put("consultationFee", "0");
        params.put("reserveDate", urg.getDate());
        params.put("timeRange", urg.getTimeRange());
        params.put("patientId", selectPatient.getPatientId());
        params.put("channel", "1");
        params.put("busiType", "2");
        String doctorId = urg.getDoctorId();
        String doctorName = urg.getDoctorName();
        // The doctor fields are optional and are left out of the request when the flow has none.
        if (doctorId != null)
            params.put("doctorId", doctorId);
        if (doctorName != null)
            params.put("doctorName", doctorName);
        params.put("sign", MethodUtil.encryptByPk(System.currentTimeMillis() + pwd,
                this));
        // The server message is toasted for both success and failure. Only a null response counts
        // as a network error.
        new HttpUtil(this, params, url, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object object) {
                if (object != null) {
                    JSONObject o = (JSONObject) object;
                    MethodUtil.toast(ConfirmTogaActivity.this, o.optString("msg"));
                    // This is the same string-only match as in addBillInfo, since opt returns the
                    // raw value.
                    if ("0000".equals(o.opt("resultCode"))) {
                        JSONObject json = o
                                .optJSONObject("response");
                        String orderId = json.optString("orderId");
                        // The tag is read again when the callback runs, so collapsing the section
                        // while the request is pending skips the invoice.
                        if (invoiceTitleLayout.getTag() != null) {
                            addBillInfo(orderId);
                        }
                        RegisterOrder order = new RegisterOrder();
                        order.setBusiType(2);
                        order.setFee(fee);
                        order.setOrderId(orderId);
                        // Order type "4" and busiType 2 go to the pay screen together with the
                        // stripped fee, for example "20.0".
                        order.setOrderType("4");
                        SelectPayActivity.launch(mContext, order);
                        finish();
                    } else {
                        LogUtils.i(o.optString("msg"));
                    }
                } else {
                    MethodUtil.toast(ConfirmTogaActivity.this, getString(R.string.net_error));
                }
            }
        }).execute();
    }

    /**
     * 刷新页面信息
     */
    private void refreshView() {
        // Fills the page from the cached flow and sets totalMoneyView, the value submitOrder later
        // charges. It returns early without touching any view when the cache is empty.
        TogetherRegister quick = MyCacheUtil.getTregister();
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
        TogetherOp urg = quick.getTogop();

        String doctorName = urg != null ? urg.getDoctorName() : null;

        // The doctor row and its divider are hidden when the flow has no doctor name; nothing here
        // makes them visible again.
        if (doctorName == null) {
            doctorLayout.setVisibility(View.GONE);
            doctorLineView.setVisibility(View.GONE);
        } else {
            doctorNameView.setText(doctorName);
        }
        if (urg != null) {
            timeView.setText(urg.getDate() + " " + urg.getTimeRange());
        }
        UserManager manager = UserManager.getInstance();
        // 收件人默认为当前账号
        phoneEdit.setText(manager.getPhoneNumber());
        nameEdit.setText(manager.getUserName());
        // Index 0 is shown as the discount price and index 1 as the regular price. Index 1 is
        // formatted as a float, so "30" shows as "30.0元".
        String[] fee = MethodUtil.getPrice1(feeConfig, 2);
        float fee1 = SafeNumbers.parseFloatSafe(fee[1]);
        float fee2 = SafeNumbers.parseFloatSafe(fee[0]);

        discountPriceView.setText(fee[0] + "元");
        priceView.setText(fee1 + "元");

        // Three cases pick the total. An account fee flag of "0" charges the regular price;
        // otherwise a positive freeCount charges nothing; otherwise the discount price is charged
        // and the regular price is struck through. With prices {"20","30"}: flag "0" gives 30.0元,
        // freeCount 2 gives 0.0元, freeCount 0 gives 20.0元.
        if ("0".equals(manager.getFee())) {
            discountPriceView.setVisibility(View.GONE);
            float alter = 1.0f;
            fee2 = 0f;
            fee2 += SafeNumbers.parseFloatSafe("0");
            float realMoney = 0f;
            realMoney += fee1;
            realMoney += fee2;
            realMoney = realMoney / alter;
            totalMoneyView.setText(realMoney + "元");
        } else {

            // Free uses replace the discount label with the count and hide the regular price, so
            // the total is 0.0元.
            if (freeCount > 0) {
                discountPriceView.setText("免费额度(" + freeCount + ")次");
                float alter = 1.0f;
                fee2 = 0f;
                fee2 += SafeNumbers.parseFloatSafe("0");
                float realMoney = 0f;
                realMoney += fee2;
                realMoney = realMoney / alter;
                priceView.setVisibility(View.GONE);
                totalMoneyView.setText(realMoney + "元");
            } else {
                // fee2 still holds the parsed discount price from above, and that becomes the
                // total here.
                priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                float alter = 1.0f;
                fee2 += SafeNumbers.parseFloatSafe("0");
                float realMoney = 0f;
                realMoney += fee2;
                realMoney = realMoney / alter;
                totalMoneyView.setText(realMoney + "元");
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
        // Asks the server how many free uses of the given busiType remain for the account.
        // RequestDao receives HttpUtils.getSign of the password rather than the raw password.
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
                // refreshView runs on every callback, including a null response or an error code,
                // so the page is filled even then, with freeCount left at 0.
                refreshView();
            }
        }, true).execute();
    }

}
