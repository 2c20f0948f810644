package com.zalvafen.vhealth.ui.activities.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.pay.AliPayInfo;
import com.zalvafen.vhealth.domain.pay.PayTypeFromServer;
import com.zalvafen.vhealth.ui.activities.wallet.WalletPayCheckActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 49: the cashier opened by a page's native://common/pay link lists the pay types the server
 * allows for the order type; a pay SDK's order comes back unpaid, and the wallet is chosen by the
 * amount against the wallet's balance and no-password limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPayActivityTest extends JobTestBase {

    private Activity host;

    @Before
    public void setUp() {
        assertTrue(loginTestUser());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SelectPayActivity openCashier(String total) {
        UriLinkHelper.openLink(host, "native://common/pay?orderId=R20261218001&total=" + total
                + "&orderType=1&callbackUrl=https%3A%2F%2Fh5.example%2Fdone");
        Intent intent = startedOf(started(), SelectPayActivity.class);
        assertNotNull(intent);
        SelectPayActivity cashier = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        final RecyclerView types = (RecyclerView) cashier.findViewById(R.id.rvType);
        // the wallet row shows once the wallet's balance has come
        assertTrue(waitFor(() -> {
            types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            types.layout(0, 0, 1080, 1920);
            return payTypes(types).size() == 4 && row(types, "06").getVisibility() == View.VISIBLE;
        }));
        return cashier;
    }

    private static List<String> payTypes(RecyclerView types) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            Object tag = types.getChildAt(i).getTag(R.id.itemDatas);
            if (tag instanceof PayTypeFromServer) {
                codes.add(((PayTypeFromServer) tag).getPayType());
            }
        }
        return codes;
    }

    private static View row(RecyclerView types, String payType) {
        for (int i = 0; i < types.getChildCount(); i++) {
            Object tag = types.getChildAt(i).getTag(R.id.itemDatas);
            if (tag instanceof PayTypeFromServer && payType.equals(((PayTypeFromServer) tag).getPayType())) {
                return types.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + payType);
    }

    private JsonObject lastPayOrder() {
        int n = server.engine().collection("payOrders").size();
        return n == 0 ? null : server.engine().collection("payOrders").get(n - 1).getAsJsonObject();
    }

    @Test
    public void cashierListsTheOrderTypesPayTypesAndAnSdkPayComesBackUnpaid() {
        SelectPayActivity cashier = openCashier("25.00");
        RecyclerView types = (RecyclerView) cashier.findViewById(R.id.rvType);
        assertEquals(java.util.Arrays.asList("01", "08", "10", "06"), payTypes(types));

        tap(row(types, "01"));
        assertTrue(waitFor(() -> lastPayOrder() != null));
        JsonObject order = lastPayOrder();
        assertEquals("94", order.get("payType").getAsString());
        assertEquals("25.00", order.get("amount").getAsString());
        assertEquals("R20261218001", order.get("orderId").getAsString());
        // Alipay: the SDK gets the server's order string and answers cancelled (6001), left unpaid
        assertEquals("out_trade_no=\"R20261218001\"&total_fee=\"25.00\"",
                new Gson().fromJson(order.get("payUrl").getAsString(), AliPayInfo.class).getSignSource());
        assertTrue(waitFor(() -> cashier.getString(R.string.pay_tips_ali_cancel).equals(toast())));
        assertFalse(cashier.isFinishing());
        assertNull(startedOf(started(), PayResultActivityNew.class));
        assertEquals("1", lastPayOrder().get("status").getAsString());
    }

    private String walletBalance() {
        return server.engine().collection("wallets").get(0).getAsJsonObject().get("balance").getAsString();
    }

    @Test
    public void walletPayGoesByTheBalanceThePayPasswordAndTheNoPasswordLimit() {
        // the seed wallet: 88.50, of which up to 20.00 without the pay password
        SelectPayActivity cashier = openCashier("100.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        assertEquals("余额不足，请选择其他支付方式！", toast());
        assertTrue(startedClasses().isEmpty());

        cashier = openCashier("25.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        Intent check = startedOf(started(), WalletPayCheckActivity.class);
        assertNotNull(check);
        WalletPayCheckActivity pay = Robolectric.buildActivity(WalletPayCheckActivity.class, check).setup().get();
        EditText password = (EditText) pay.findViewById(R.id.et_pass);
        password.setText("12345");
        tap(pay.findViewById(R.id.btn_confirm));
        assertEquals(pay.getString(R.string.user_pay_pass_length), toast());
        password.setText("654321");
        tap(pay.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        assertEquals("8850", walletBalance());
        password.setText("123456");
        tap(pay.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(pay::isFinishing));
        assertEquals("6350", walletBalance());
        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        assertTrue(result[0].getBooleanExtra("isSuccess", false));

        cashier = openCashier("10.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        assertTrue(waitFor(() -> "5350".equals(walletBalance())));
        assertEquals("100", lastPayOrder().get("payType").getAsString());
        assertEquals("w1", lastPayOrder().get("account").getAsString());
    }
}
