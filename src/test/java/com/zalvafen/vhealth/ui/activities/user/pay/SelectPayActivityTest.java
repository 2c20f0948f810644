/*
 * Drives the cashier screen under Robolectric against CashierTestBase's test server. Each test
 * opens a cashier for a fixed order and taps a pay-type row, then reads the server's pay orders
 * and wallet to see what the tap did. The wallet test reuses the one seed wallet across three
 * cashiers, so each step's balance depends on the steps before it. The three totals fall on either
 * side of the balance and of the no-password limit.
 */
package com.zalvafen.vhealth.ui.activities.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.domain.pay.AliPayInfo;
import com.zalvafen.vhealth.ui.activities.wallet.WalletPayCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 49: the cashier opened by a page's native://common/pay link lists the pay types the server
 * allows for the order type; a pay SDK's order comes back unpaid, and the wallet is chosen by the
 * amount against the wallet's balance and no-password limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPayActivityTest extends CashierTestBase {

    /** A registration order (type 1: Alipay, WeChat, BestPay and the wallet on the stand-in). */
    private SelectPayActivity openCashier(String total) {
        // Every cashier here shares this order id and order type 1, which is why the pay-order
        // checks can match the id passed in.
        return openCashier("R20261218001", "1", total, 4, "06");
    }

    @Test
    public void cashierListsTheOrderTypesPayTypesAndAnSdkPayComesBackUnpaid() {
        SelectPayActivity cashier = openCashier("25.00");
        RecyclerView types = (RecyclerView) cashier.findViewById(R.id.rvType);
        // The rows come in the server's order for type 1, with the wallet row 06 last.
        assertEquals(java.util.Arrays.asList("01", "08", "10", "06"), payTypes(types));

        tap(row(types, "01"));
        assertTrue(waitFor(() -> lastPayOrder() != null));
        // The pay order is created on the server when the row is tapped, so its amount and id
        // mirror the cashier's order.
        JsonObject order = lastPayOrder();
        assertEquals("94", order.get("payType").getAsString());
        assertEquals("25.00", order.get("amount").getAsString());
        assertEquals("R20261218001", order.get("orderId").getAsString());
        // Alipay: the SDK gets the server's order string and answers cancelled (6001), left unpaid
        assertEquals("out_trade_no=\"R20261218001\"&total_fee=\"25.00\"",
                new Gson().fromJson(order.get("payUrl").getAsString(), AliPayInfo.class).getSignSource());
        // The SDK answers asynchronously, and the cancel toast is its only sign on screen.
        assertTrue(waitFor(() -> cashier.getString(R.string.pay_tips_ali_cancel).equals(toast())));
        assertFalse(cashier.isFinishing());
        assertNull(startedOf(started(), PayResultActivityNew.class));
        // The pay order still holds status 1 after the cancel, so a cancelled pay leaves the order
        // open.
        assertEquals("1", lastPayOrder().get("status").getAsString());
    }

    /**
     * Balances are kept in cents as strings, so 88.50 yuan reads "8850".
     */
    private String walletBalance() {
        return server.engine().collection("wallets").get(0).getAsJsonObject().get("balance").getAsString();
    }

    @Test
    public void walletPayGoesByTheBalanceThePayPasswordAndTheNoPasswordLimit() {
        // the seed wallet: 88.50, of which up to 20.00 without the pay password
        SelectPayActivity cashier = openCashier("100.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        // 100.00 is over the 88.50 balance, so the screen refuses locally and starts nothing.
        assertEquals("余额不足，请选择其他支付方式！", toast());
        assertTrue(startedClasses().isEmpty());

        cashier = openCashier("25.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        // 25.00 fits the balance but is over the 20.00 no-password limit, so the pay password
        // screen opens.
        Intent check = startedOf(started(), WalletPayCheckActivity.class);
        assertNotNull(check);
        WalletPayCheckActivity pay = Robolectric.buildActivity(WalletPayCheckActivity.class, check).setup().get();
        EditText password = (EditText) pay.findViewById(R.id.et_pass);
        password.setText("12345");
        tap(pay.findViewById(R.id.btn_confirm));
        // Five digits fail the screen's length check before any request, so no wait is needed.
        assertEquals(pay.getString(R.string.user_pay_pass_length), toast());
        password.setText("654321");
        tap(pay.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        // A wrong six-digit password reaches the server and is refused, leaving the balance
        // untouched.
        assertEquals("8850", walletBalance());
        password.setText("123456");
        tap(pay.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(pay::isFinishing));
        // The right password takes 25.00 off: 8850 - 2500 = 6350 cents.
        assertEquals("6350", walletBalance());
        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        assertTrue(result[0].getBooleanExtra("isSuccess", false));

        cashier = openCashier("10.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        // 10.00 is within the 20.00 limit, so the wallet pays with no password screen: 6350 - 1000
        // = 5350.
        assertTrue(waitFor(() -> "5350".equals(walletBalance())));
        assertEquals("100", lastPayOrder().get("payType").getAsString());
        assertEquals("w1", lastPayOrder().get("account").getAsString());
    }
}
