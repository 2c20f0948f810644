package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfarePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 40, paying with welfare beans: the cashier's welfare pay (PayBusiness.startOrderPay) opens
 * BCWelfarePayActivity, which asks the server for an SMS code for the user's phone and the order's
 * fee (/sms/sendRandomCode.do), refuses an empty code and closes once a code is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfarePayJobTest extends JobTestBase {

    @Test
    public void welfarePayRequestsAnSmsCodeAndTakesTheEnteredCode() {
        assertTrue(loginTestUser());
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterOrder order = new RegisterOrder();
        order.setOrderId("9001");
        order.setOrderType("10");
        order.setFee("36.00");
        PayBusiness.getInstance().startOrderPay(cashier, order);
        Intent intent = startedOf(started(), BCWelfarePayActivity.class);
        assertNotNull(intent);
        BCWelfarePayActivity pay = Robolectric.buildActivity(BCWelfarePayActivity.class, intent).setup().get();

        TextView tip = (TextView) pay.findViewById(R.id.tv_phone);
        assertTrue(tip.getText().toString(), waitFor(() -> "验证码已经发送至 138****0001".equals(tip.getText().toString())));
        JsonArray sent = server.engine().collection("smsCodes");
        assertEquals(1, sent.size());
        JsonObject request = sent.get(0).getAsJsonObject();
        assertEquals("13800000001", request.get("phoneNumber").getAsString());
        assertEquals("36.00", request.get("extend").getAsString());

        tap(pay.findViewById(R.id.tv_confirm));
        assertEquals(pay.getString(R.string.user_valid_code_not_null), toast());
        assertFalse(pay.isFinishing());

        ((EditText) pay.findViewById(R.id.et_code)).setText("482913");
        tap(pay.findViewById(R.id.tv_confirm));
        assertTrue(pay.isFinishing());
    }
}
