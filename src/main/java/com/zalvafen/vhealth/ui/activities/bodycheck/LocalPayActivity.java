/*
 * Lets a logged-in user pay an on-site amount to a hospital. start sends logged-out users to login
 * instead. initBody does anything only when the intent carries a hospital id: it wires the confirm
 * button and the amount field, then queries the site-pay store. A successful query stores
 * serialId, but only when the returned hospital id matches, and sets the title to the hospital
 * name. Confirm needs both an amount and a serialId. It strips the first character and redundant
 * leading zeros, rejects amounts over 10000, and creates an order whose success starts payment and
 * closes the screen.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.text.BaseTextWatcher;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.bodycheck.AddSitePayOrderBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckSitePayStoreBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.util.ToastUtils;

/**
 * 线下支付界面
 */

public class LocalPayActivity extends SuperActivity {

    private String hospitalId;
    private TextView payConfirmView;
    /**
     * Empty until the store query succeeds for the matching hospital; without it, confirm only
     * shows tipMessage.
     */
    private String serialId;
    /**
     * Holds the store query's failure message, shown again when confirm cannot proceed.
     */
    private String tipMessage;
    private EditText amountInput;

    private ResponseCallback<YjkBaseResponse<CheckSitePayStoreBean>> queryCallback = new ResponseCallback<YjkBaseResponse<CheckSitePayStoreBean>>(this, true) {

        @Override
        public void onFailure(YjkBaseResponse<CheckSitePayStoreBean> response) {
            ToastUtils.show(response.getMsg());
            tipMessage = response.getMsg();
        }

        @Override
        public void onSuccess(YjkBaseResponse<CheckSitePayStoreBean> checkSitePayStoreBeanYjkBaseResponse, boolean cached) {
            CheckSitePayStoreBean bean = checkSitePayStoreBeanYjkBaseResponse.getResponse();
            // hospitalId is non-null here because the query runs only after parseIntent succeeded;
            // a reply for another hospital is ignored.
            if (bean != null && hospitalId.equals(bean.getHospitalId())) {
                serialId = bean.getSerialId();
                setTitleText(bean.getHospitalName());
            }
        }

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }
    };

    private ResponseCallback<YjkBaseResponse<AddSitePayOrderBean>> payCallback = new ResponseCallback<YjkBaseResponse<AddSitePayOrderBean>>(this, true) {
        @Override
        public void onFailure(YjkBaseResponse<AddSitePayOrderBean> response) {
            ToastUtils.show(response.getMsg());
        }

        @Override
        public void onSuccess(YjkBaseResponse<AddSitePayOrderBean> response, boolean cached) {
            AddSitePayOrderBean bean = response.getResponse();
            if (bean != null) {
                // The screen closes only when the order bean is present; otherwise it stays open
                // after the success.
                BodyCheckBusiness.startPay(LocalPayActivity.this, bean.getOrderId()
                        , bean.getHealthPayType(), bean.getFee()
                        , bean.getResvOrderId(), false);
                finish();
            }
        }

        @Override
        protected int getLoadingTextRes() {
            return R.string.bc_loading_common;
        }
    };

    public static void start(Context context, String hospitalId) {
        // Logged-out users get a tip and the login screen, and this screen is not opened.
        if (UserManager.isLoggedOut()) {
            ToastUtils.show(context.getString(R.string.bc_tips_no_login));
            LoginActivity.start(context);
        } else {
            Intent intent = new Intent(context, LocalPayActivity.class);
            intent.putExtra("hospitalId", hospitalId);
            context.startActivity(intent);
        }
    }

    private void payWithSerial(String hospitalId, String fee, String serialId) {
        BodyCheckBusiness.addSitePayOrder(this, hospitalId, fee, serialId, payCallback);
    }

    private void setPayEnabled(boolean enabled) {
        if (payConfirmView != null) {
            payConfirmView.setEnabled(enabled);
        }
    }

    private void queryHospital(String hospitalId) {
        BodyCheckBusiness.querySitePayStore(this, hospitalId, queryCallback);
    }

    /**
     * Returns true only for a non-empty hospital id; otherwise initBody sets up nothing.
     */
    private boolean parseIntent() {
        boolean success = false;
        Intent intent = getIntent();
        if (intent != null) {
            hospitalId = intent.getStringExtra("hospitalId");
            success = !TextUtils.isEmpty(hospitalId);

        }
        return success;
    }

    @Override
    public String getTitleText() {
        // This placeholder title is replaced by the hospital name when the store query succeeds.
        return "test";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_pay;
    }

    @Override
    public void initBody() {
        if (parseIntent()) {
            payConfirmView = (TextView) findClickableView(R.id.tv_local_pay_confirm, new PreventDoubleClickListener() {
                @Override
                public void preventDoubleClick(View view) {
                    // amountInput is assigned just below, before any click can arrive.
                    String amount = amountInput.getText().toString();
                    if (!TextUtils.isEmpty(amount)
                            && !TextUtils.isEmpty(serialId)) {
                        // 去掉首字符及多余的前导零
                        StringBuilder builder = new StringBuilder(amount.substring(1));
                        // For example, "#0012" becomes "0012", then "012", then "12". "#0.5" stays
                        // "0.5" because the second character is a dot, and "#000" ends as "0"
                        // since the loop keeps one character.
                        while (builder.length() > 1 && builder.charAt(0) == '0'
                                && builder.charAt(1) != '.') {
                            builder.delete(0, 1);
                        }
                        double value;
                        try {
                            // Input holding only its first character leaves an empty string, so
                            // parsing throws and the click is silently ignored.
                            value = Double.parseDouble(builder.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The limit is strict: exactly 10000 is allowed.
                        if (value > 10000) {
                            ToastUtils.show("单笔金额最多10000.00元");
                        } else {
                            // Sends the stripped text, not the parsed double, as the fee.
                            payWithSerial(hospitalId, builder.toString(), serialId);
                        }
                    } else if (!TextUtils.isEmpty(tipMessage)){
                        ToastUtils.show(tipMessage);
                    }
                }
            });
            // Starts disabled; the watcher enables it once the field has any text.
            setPayEnabled(false);

            amountInput = (EditText) findView(R.id.et_input_local_pay);
            amountInput.addTextChangedListener(new BaseTextWatcher(this) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // The first character gets one color and the rest another, and the button is
                    // enabled only while text exists.
                    if (s.length() > 0) {
                        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LocalPayActivity.this, R.color.yjk_939393)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LocalPayActivity.this, R.color.yjk_f3681c)), 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setPayEnabled(true);
                    } else {
                        setPayEnabled(false);
                    }
                }
            });

            // The query runs last, after the button and field are wired.
            queryHospital(hospitalId);
        }
    }


    // No SuperActivity hook of this name: back closes the screen there.
    protected boolean allowBack() {
        return true;
    }
}
