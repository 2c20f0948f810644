package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfareHomeActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfarePayActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfarePayRecordActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.CashierTestBase;
import com.zalvafen.vhealth.ui.activities.user.pay.PayResultActivityNew;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Job 40, paying with welfare beans: in the cashier of an order type that offers pay type 12, the
 * welfare row loads the order's description (api/pay/getOrderDesc.do) and opens BCWelfarePayActivity,
 * which asks the server for an SMS code for the user's phone and the order's fee
 * (/sms/sendRandomCode.do) and refuses an empty code; the entered code goes back to the cashier,
 * which pays the order with the user's beans (the fee rounded up) and shows the paid result; the
 * welfare home's pay record (fulidou/queryUserPayment.do) then lists that payment too. For a user
 * without a stored mobile the code dialog shows the data error and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfarePayJobTest extends CashierTestBase {

    @Test
    public void welfareRowPaysTheOrderWithBeansAfterTheSmsCode() {
        // order type 5 offers Alipay and welfare beans
        SelectPayActivity cashier = openCashier("B20261218001", "5", "35.50", 2, "12");
        RecyclerView types = (RecyclerView) cashier.findViewById(R.id.rvType);

        tap(row(types, "12"));
        final Intent[] open = new Intent[1];
        assertTrue(waitFor(() -> (open[0] = startedOf(started(), BCWelfarePayActivity.class)) != null));
        BCWelfarePayActivity pay = Robolectric.buildActivity(BCWelfarePayActivity.class, open[0]).setup().get();
        TextView tip = (TextView) pay.findViewById(R.id.tv_phone);
        assertTrue(tip.getText().toString(), waitFor(() -> "验证码已经发送至 138****0001".equals(tip.getText().toString())));
        JsonArray sent = server.engine().collection("smsCodes");
        assertEquals(1, sent.size());
        assertEquals("13800000001", sent.get(0).getAsJsonObject().get("phoneNumber").getAsString());
        assertEquals("35.50", sent.get(0).getAsJsonObject().get("extend").getAsString());

        tap(pay.findViewById(R.id.tv_confirm));
        assertEquals(pay.getString(R.string.user_valid_code_not_null), toast());
        assertFalse(pay.isFinishing());

        ((EditText) pay.findViewById(R.id.et_code)).setText("123456");
        tap(pay.findViewById(R.id.tv_confirm));
        assertTrue(pay.isFinishing());
        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        assertTrue(result[0].getBooleanExtra("isSuccess", false));
        assertEquals("464", server.engine().collection("welfareUsers").get(0).getAsJsonObject().get("beans").getAsString());
        JsonObject order = server.engine().collection("payOrders").get(0).getAsJsonObject();
        assertEquals("107", order.get("payType").getAsString());
        assertEquals("36", order.get("amount").getAsString());
        assertEquals("https://weixin.health-service.example/phy/#/orderSuccess", order.get("frontBackUrl").getAsString());
        assertEquals("0", order.get("status").getAsString());

        // the welfare home's pay record lists the user's two earlier bean payments and this one
        UriLinkHelper.openLink(cashier, "native://center/fulidou");
        BCWelfareHomeActivity home = open(BCWelfareHomeActivity.class);
        tap(home.findViewById(R.id.ts_record));
        BCWelfarePayRecordActivity records = open(BCWelfarePayRecordActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        List<String> expected = Arrays.asList("2026-11-05 298 入职体检套餐", "2026-11-20 120 口腔健康检查", today + " 36 ");
        assertTrue(waitFor(() -> expected.equals(rows(records))));
    }

    @Test
    public void aUserWithoutAStoredMobileGetsNoCodeDialog() {
        server.engine().collection("users").get(0).getAsJsonObject().remove("mobile");
        assertTrue(loginTestUser());
        BCWelfarePayActivity.openPasswordActivity(Robolectric.buildActivity(Activity.class).setup().get(),
                new Gson().fromJson("{\"orderId\":\"R1\",\"fee\":\"35.50\"}", RegisterOrder.class));
        BCWelfarePayActivity pay = open(BCWelfarePayActivity.class);
        assertEquals(pay.getString(R.string.data_error), toast());
        assertTrue(pay.isFinishing());
    }

    /** Each row of the record list as its date, beans and products. */
    private static List<String> rows(BCWelfarePayRecordActivity records) {
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rvBaseRecycler);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_time) != null) {
                rows.add(text(row, R.id.tv_time) + " " + text(row, R.id.tv_status_fee) + " " + text(row, R.id.tv_type));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
