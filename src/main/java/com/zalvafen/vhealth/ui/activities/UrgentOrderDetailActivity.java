/*
 * Shows the details of one urgent appointment order and lets the user pay for it or comment on it.
 * initBody links the views and click listeners and reads the intent extras: a serialized record,
 * an order id and a push flag. Each onResume then fetches the latest record by id, loading the
 * user first when the screen was opened from a push. bindOrderDetails hides every optional row,
 * and one state method then shows the rows that fit the current status. The pay button sends a
 * RegisterOrder built from mRecord to the payment picker. The back and menu actions clear the
 * activity stack and open the order list on tab 1.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserLoader.UserLoadCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.UrgentRecord;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.register.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.register.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.utils.AppManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 加急预约详情
 */
public class UrgentOrderDetailActivity extends SuperActivity {

    /**
     * rightButton is the title-bar button, relabelled for commenting; initBody leaves it hidden.
     */
    private Button btnSubmit,rightButton;
    private TextView status;
    // 详情
    private TextView payNum, getNum, backMoney, orderId, patientName, patientIdNo, patientMobile,
            hospitalName, departmentName, reserveDate, totalFee,
            realPrice, vipPrice, payMethod;
    private TextView consultationFee, serviceCharge, bottomInfo;
    /**
     * Request code passed to SelectPayActivity.startForResult when the pay button opens the
     * payment picker.
     */
    private int payrequestCode = 291;
    private LinearLayout payLayout, payLayout1, getnumlayout, getnumlayout1, backmoneylayout,
            backmoneylayout1, payforlayout, payforlayout1, paymethodlayout,
            registerLayout, confLayout, reservedateLayout, reservedateLayout1, com_layout;
    /**
     * The order on display. It starts as the "data" extra and is replaced by each successful
     * query, so the click listeners act on whichever record was bound last.
     */
    private UrgentRecord mRecord;
    /**
     * Order id from the "orderId" extra; onResume uses it only when no record was passed in.
     */
    private String id;
    /**
     * True when the screen was opened from a push; onResume then loads the user before querying.
     */
    private boolean isFromPush;

    @Override
    public void initBody() {
        // Registers with AppManager so that the finishAllActivity calls in the menu and back
        // handlers close this screen as well.
        AppManager.getInstance().addActivity(this);
        View menulayout = findViewById(R.id.menulayout);
        // The layout may have no menu view, so the listener is attached only when findViewById
        // found one.
        if(menulayout!=null) {
            menulayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes every tracked activity, then opens the order list on tab 1. Leaving
                    // this way lands the user on the order list, not on the screen that opened
                    // this one.
                    AppManager.getInstance().finishAllActivity();
                    MyOrderActivity.startWithTab(mContext, 1);
                    finish();
                }
            });
        }

        status = (TextView) findViewById(R.id.ordercongfig);
        payNum = (TextView) findViewById(R.id.paynum);
        getNum = (TextView) findViewById(R.id.getnum);
        backMoney = (TextView) findViewById(R.id.backmoney);
        orderId = (TextView) findViewById(R.id.orderid);
        patientName = (TextView) findViewById(R.id.paitent);
        patientIdNo = (TextView) findViewById(R.id.paitentcardid);
        patientMobile = (TextView) findViewById(R.id.phonenum);
        hospitalName = (TextView) findViewById(R.id.hospital);
        departmentName = (TextView) findViewById(R.id.department);
        reserveDate = (TextView) findViewById(R.id.gotodate);
        realPrice = (TextView) findViewById(R.id.normalprize);
        // The strike-through flag shows the regular price crossed out next to the VIP price.
        realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vipPrice = (TextView) findViewById(R.id.vipprize);
        payMethod = (TextView) findViewById(R.id.paymethod);
        totalFee = (TextView) findViewById(R.id.totalprize);
        consultationFee = (TextView) findViewById(R.id.registprize);
        serviceCharge = (TextView) findViewById(R.id.serviceprize);
        bottomInfo = (TextView) findViewById(R.id.bottominfo);
        // Adds 3.4 px of extra spacing and multiplies line height by 1.1 for the multi-line note
        // at the bottom.
        bottomInfo.setLineSpacing(3.4f, 1.1f);

        status = (TextView) findViewById(R.id.ordercongfig);
        payLayout = (LinearLayout) findViewById(R.id.layoutpay);
        payLayout1 = (LinearLayout) findViewById(R.id.sppay);
        getnumlayout = (LinearLayout) findViewById(R.id.layoutgetnum);
        getnumlayout1 = (LinearLayout) findViewById(R.id.spgetnum);
        backmoneylayout = (LinearLayout) findViewById(R.id.layoutbackmoney);
        backmoneylayout1 = (LinearLayout) findViewById(R.id.spbackmoney);
        payforlayout = (LinearLayout) findViewById(R.id.layoutpayfor);
        payforlayout1 = (LinearLayout) findViewById(R.id.sppayfor);
        paymethodlayout = (LinearLayout) findViewById(R.id.layoutpaymethod);
        registerLayout = (LinearLayout) findViewById(R.id.layoutguahao);
        confLayout = (LinearLayout) findViewById(R.id.layoutconf);
        reservedateLayout = (LinearLayout) findViewById(R.id.layoutgotodate);
        reservedateLayout1 = (LinearLayout) findViewById(R.id.spgotodate);

        btnSubmit = (Button) findViewById(R.id.submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入支付
                RegisterOrder order = new RegisterOrder();
                // The order sent to payment uses busiType 1 and orderType "4" and takes its fee
                // and id from the record bound at click time. It therefore needs mRecord to be set
                // by the extra or by a query.
                order.setBusiType(1);
                order.setFee(mRecord.getTotalFee());
                order.setOrderId(mRecord.getId());
                order.setOrderType("4");
                SelectPayActivity.startForResult(mContext, order, Integer.valueOf(payrequestCode));
            }
        });
        // The listeners above read mRecord only when clicked, so reading the extras after wiring
        // them changes nothing.
        mRecord = (UrgentRecord) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("orderId");
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        rightButton = (Button)findViewById(R.id.btn_right);
        rightButton.setText("点评");
        // The comment button and the comment summary row below both start hidden.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCommentActivity.start(mContext,mRecord.getId());
            }
        });
        com_layout = (LinearLayout)findViewById(R.id.pf_layout);
        com_layout.setVisibility(View.GONE);
        com_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.start(mContext,mRecord.getId());
            }
        });
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishAllActivity();
        MyOrderActivity.startWithTab(mContext, 1);
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, for example after the payment picker closes, so
        // the status shown is refreshed. A passed-in record's id takes priority over the "orderId"
        // extra.
        super.onResume();
        if (mRecord != null) {
            queryOrder(mRecord.getId());
        }else if(id!=null){
            if(isFromPush){
                loadUserThenQuery();
            }else
                queryOrder(id);
        }
    }

    /**
     * Builds a signed request from the UserManager sign key and phone number. Only resultCode
     * "0000" replaces mRecord and rebinds. Other codes leave the screen unchanged, and a null
     * reply is only logged.
     */
    private void queryOrder(String orderId){
        UserManager userManager = UserManager.getInstance();
        String sign = userManager.getSignKey();
        String phoneNumber = userManager.getPhoneNumber();
        String sign1 = HttpUtils.getSign(sign);
        Map<String, String> map = RequestDao.queryPayOrder(orderId,phoneNumber, "1", sign1);
        // busiType "1" is added to the map that RequestDao.queryPayOrder returns, before it is
        // sent.
        map.put("busiType", "1");
        new HttpUtil(this, map, RegisterURL.QUERYRECORD, true, new HttpUtil.CallBack() {
            @Override
            public void returnObj(Object data) {
                if (data != null) {
                    JSONObject obj = (JSONObject) data;
                    String msg = obj.optString("resultCode");
                    if ("0000".equals(msg)) {
                        mRecord = JsonUtil.getInstance().jsonToUrgentOrder(obj.optJSONObject("response"));
                        bindOrderDetails();
                    }
                } else {
                    LogUtils.debug(getString(R.string.net_error));
                }
            }
        },0L).execute();
    }

    private void loadUserThenQuery() {
        // 确保加载完用户信息后才能进行预约订单查询
        UserManager.getInstance().loadUser(2, null, null, new UserLoadCallback() {
            @Override
            public void onUserLoaded(User user) {
                if(user!=null)
                    queryOrder(id);
            }
        });
    }

    /**
     * 绑定详细信息到控件
     */
    private void bindOrderDetails() {

        if (mRecord != null) {
            // Every optional row is hidden first, so rows left over from an earlier status do not
            // stay visible after a refresh.
            hideAllRows();
            String status = mRecord.getStatus();
            // Unpaid needs both payStatus "0" and status "0". For example, payStatus "0" with
            // status "1" goes to the cancelled branch instead.
            if ("0".equals(mRecord.getPayStatus()) && "0".equals(status)) {
                // 未支付
                showUnpaidState();
            } else {
                // Status "3", "4" or "6" counts as valid, and "1" or "-1" as cancelled. Any other
                // value, including null, falls through to the unconfirmed view.
                if ("3".equals(status) || "4".equals(status) || "6".equals(status)) {
                    showValidState();
                } else if ("1".equals(status) || "-1".equals(status)) {
                    showCancelledState();
                } else {
                    showUnconfirmedState();
                }
                // The separator row by the reservation date appears in every state except unpaid.
                reservedateLayout1.setVisibility(View.VISIBLE);
                // Maps the pay-method code to a label. An empty code, or a code with no case here,
                // leaves the label text as it was.
                if (!MethodUtil.isStringEmpty(mRecord.getPayMethod())) {
                    switch (Integer.parseInt(mRecord.getPayMethod())) {
                        case 0:
                            payMethod.setText("付费易账户");
                            break;
                        case 99:
                            payMethod.setText("现场支付");
                            break;
                        case 3:
                            payMethod.setText("网银支付");
                            break;
                        case 8:
                            payMethod.setText("代金券支付");
                            break;
                        case 34:
                            payMethod.setText("话费代扣");
                            break;
                        case 13:
                            payMethod.setText("翼支付账号支付");
                            break;
                        case 98:
                            payMethod.setText("健康卡支付");
                            break;
                    }
                }
            }
            orderId.setText(mRecord.getId());
            patientName.setText(mRecord.getPatientName());
            patientIdNo.setText(mRecord.getPatientIdNo());
            patientMobile.setText(mRecord.getPatientMobile());
            hospitalName.setText(mRecord.getHospitalName());
            departmentName.setText(mRecord.getDepartmentName());
            // The reservation date and time are joined with two spaces.
            reserveDate.setText(mRecord.getReserveDate() + "  " + mRecord.getReserveTime());
            // The three fee strings are shown as sent by the server, followed by 元.
            totalFee.setText(mRecord.getTotalFee() + "元");
            consultationFee.setText(mRecord.getConsultationFee() + "元");
            serviceCharge.setText(mRecord.getServiceCharge() + "元");
        }
    }

    //未支付状态
    private void showUnpaidState() {
        status.setText("待支付");
        confLayout.setVisibility(View.VISIBLE);
        bottomInfo.setText(R.string.show_from_myjiajiguahao1);
    }

    //有效状态
    private void showValidState() {
        // Status "6" shows completed with no pickup row. Statuses "3" and "4" show valid with a
        // pickup row, where "3" reads as picked up and "4" as not picked up.
        if ("6".equals(mRecord.getStatus())) {
            status.setText("已完成");
        } else {
            status.setText("有效");
            getnumlayout.setVisibility(View.VISIBLE);
            getnumlayout1.setVisibility(View.VISIBLE);
            // This row is shared with the unconfirmed state, so its caption is set to pickup
            // status here.
            TextView tvgetnum = (TextView)findViewById(R.id.tvgetnum);
            tvgetnum.setText("取号状态：");

            if ("3".equals(mRecord.getStatus()))
                getNum.setText("已取单");
            else
                getNum.setText("未取单");
        }
        //显示支付方式
        paymethodlayout.setVisibility(View.VISIBLE);
        bottomInfo.setText(R.string.show_from_myjiajiguahao3);
    }

    //取消状态
    private void showCancelledState() {
        // Status "1" shows cancelled and "-1" shows failed. Both show the refund row.
        if ("1".equals(mRecord.getStatus()))
            status.setText("取消");
        else
            status.setText("失败");
        backmoneylayout.setVisibility(View.VISIBLE);
        backmoneylayout1.setVisibility(View.VISIBLE);

        // payStatus "4" reads refunded and "2" reads pending refund. Any other value leaves the
        // refund text from the previous bind.
        if ("4".equals(mRecord.getPayStatus()))
            backMoney.setText("已退款");
        else if ("2".equals(mRecord.getPayStatus()))
            backMoney.setText("待退款");

        //显示支付方式
        paymethodlayout.setVisibility(View.VISIBLE);
        bottomInfo.setText(R.string.show_from_myjiajiguahao4);
    }

    //待确定状态
    private void showUnconfirmedState() {
        status.setText("待确定");
        getnumlayout.setVisibility(View.VISIBLE);
        getnumlayout1.setVisibility(View.VISIBLE);
        // In this state the shared row reads "paid", with its caption as set in the layout or left
        // by the valid state.
        getNum.setText("已支付");

        payLayout.setVisibility(View.VISIBLE);
        payLayout1.setVisibility(View.VISIBLE);
        // The payment row shows the consultation fee string without the 元 suffix.
        payNum.setText(mRecord.getConsultationFee());
        //显示支付方式
        paymethodlayout.setVisibility(View.VISIBLE);
        bottomInfo.setText(R.string.show_from_myjiajiguahao2);
    }

    //隐藏所有行
    private void hideAllRows() {
        // Resets the rows that the state methods may show. The date separator and confirmation
        // rows are included because they depend on the state.
        payLayout.setVisibility(View.GONE);
        payLayout1.setVisibility(View.GONE);
        getnumlayout.setVisibility(View.GONE);
        getnumlayout1.setVisibility(View.GONE);
        backmoneylayout.setVisibility(View.GONE);
        backmoneylayout1.setVisibility(View.GONE);
        payforlayout.setVisibility(View.GONE);
        payforlayout1.setVisibility(View.GONE);
        paymethodlayout.setVisibility(View.GONE);
        confLayout.setVisibility(View.GONE);
        reservedateLayout1.setVisibility(View.GONE);
    }

    @Override
    public String getTitleText() {
        return "加急预约";
    }

    @Override
    public int getLayoutId() {
        return R.layout.urgentrecorddetails;
    }
}
