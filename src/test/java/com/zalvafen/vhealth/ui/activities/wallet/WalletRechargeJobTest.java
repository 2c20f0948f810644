/*
 * Opens the wallet home as the test user, taps recharge and drives the amount screen. Each confirm
 * sends a charge request to the test server and starts the cashier, whose intent is kept in the
 * cashier field for the next step. lastCharge reads the newest entry in the server's
 * walletCharges, so a check after a confirm sees the charge that confirm made. Amounts are typed
 * in yuan and stored by the server in fen, so "12.5" becomes 1250.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.ui.activities.user.pay.CashierTestBase;
import com.zalvafen.vhealth.ui.activities.user.pay.PayResultActivityNew;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 50, recharge: the wallet home's recharge opens the amount screen, which asks the server for a
 * charge order (chargeRequest4Client) and opens the cashier with the order id the server answers
 * and the amount in yuan; empty, zero and sub-fen amounts are refused, fractions of a fen are
 * dropped. The cashier offers the recharge's pay types; a pay SDK's stand-in leaves the recharge
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeJobTest extends CashierTestBase {

    private WalletRechargeActivity openRecharge() {
        WalletHomeActivity home = openWalletHome("￥88.50");
        tap(home.findViewById(R.id.btn_charge));
        WalletRechargeActivity recharge = open(WalletRechargeActivity.class);
        // The amount screen shows the same 88.50 balance as the home, so every test starts from
        // it.
        assertEquals("￥88.50", ((TextView) recharge.findViewById(R.id.tvFee)).getText().toString());
        return recharge;
    }

    /** The cashier the last confirm opened. */
    private Intent cashier;

    /** Confirms the amount; the order the cashier was opened with. */
    private RegisterOrder confirm(WalletRechargeActivity recharge) {
        tap(recharge.findViewById(R.id.tvConfirm));
        // The field is assigned inside the wait so the test can later build the cashier from the
        // exact intent the confirm started.
        assertTrue(waitFor(() -> (cashier = startedOf(started(), SelectPayActivity.class)) != null));
        return (RegisterOrder) cashier.getSerializableExtra("order");
    }

    private JsonObject lastCharge() {
        JsonArray charges = server.engine().collection("walletCharges");
        // Takes the last element, so the collection must not be empty; the seed already holds one
        // charge.
        return charges.get(charges.size() - 1).getAsJsonObject();
    }

    @Test
    public void rechargeOpensTheCashierWithTheServersOrder() {
        WalletRechargeActivity recharge = openRecharge();
        ((EditText) recharge.findViewById(R.id.etMoney)).setText("12.5");
        RegisterOrder order = confirm(recharge);

        JsonObject charge = lastCharge();
        assertEquals("13800000001", charge.get("phoneNumber").getAsString());
        assertEquals("13800000001", charge.get("walletTel").getAsString());
        assertEquals("1250", charge.get("amount").getAsString());
        assertEquals(charge.get("orderId").getAsString(), order.getOrderId());
        assertEquals("12.50", order.getFee());
        // Order type 10 is the recharge's own type, and it decides which pay types the cashier
        // offers.
        assertEquals("10", order.getOrderType());

        // the cashier offers the recharge's pay types (not the wallet itself); Alipay's stand-in
        // answers cancelled and the recharge stays unpaid
        SelectPayActivity pay = Robolectric.buildActivity(SelectPayActivity.class, cashier).setup().get();
        RecyclerView types = (RecyclerView) pay.findViewById(R.id.rvType);
        // The pay types load from the server, so the adapter count is awaited before the list is
        // laid out and read.
        assertTrue(waitFor(() -> types.getAdapter().getItemCount() == 3));
        layout(types);
        // Type 06, the wallet, is not offered for a wallet recharge.
        assertEquals(Arrays.asList("01", "08", "10"), payTypes(types));
        tap(row(types, "01"));
        assertTrue(waitFor(() -> pay.getString(R.string.pay_tips_ali_cancel).equals(toast())));
        JsonObject payOrder = lastPayOrder();
        assertEquals(order.getOrderId(), payOrder.get("orderId").getAsString());
        assertEquals("10", payOrder.get("orderType").getAsString());
        assertEquals("94", payOrder.get("payType").getAsString());
        assertEquals("12.50", payOrder.get("amount").getAsString());
        assertEquals("1", payOrder.get("status").getAsString());
        assertFalse(pay.isFinishing());
        assertNull(startedOf(started(), PayResultActivityNew.class));
        // The charge record still reads Uncollected after the cancel.
        assertEquals("Uncollected", charge.get("status").getAsString());
    }

    @Test
    public void theAmountIsCheckedAndSentInFen() {
        WalletRechargeActivity recharge = openRecharge();
        EditText amount = (EditText) recharge.findViewById(R.id.etMoney);
        String[][] refused = {{"", "user_wallet_not_null"}, {"0", "user_wallet_not_zero"}};
        for (String[] c : refused) {
            amount.setText(c[0]);
            tap(recharge.findViewById(R.id.tvConfirm));
            int id = recharge.getResources().getIdentifier(c[1], "string", recharge.getPackageName());
            // The typed text is the assertion message, naming the failing case.
            assertEquals(c[0], recharge.getString(id), toast());
        }
        settle();
        assertNull(startedOf(started(), SelectPayActivity.class));
        // Neither refusal reached the server, so the count is still the single seed charge.
        assertEquals(1, server.engine().collection("walletCharges").size());

        amount.setText("12.345");
        // "12.345" is cut, not rounded: 12.34 yuan, sent as 1234 fen.
        assertEquals("12.34", confirm(recharge).getFee());
        assertEquals("1234", lastCharge().get("amount").getAsString());

        // a preset replaces the typed amount
        amount.setText("7");
        tap(recharge.findViewById(R.id.tvTwoHundred));
        // Tapping the 200 preset clears the typed 7, and the confirm then sends 200.00, which is
        // 20000 fen.
        assertEquals("", amount.getText().toString());
        assertEquals("200.00", confirm(recharge).getFee());
        assertEquals("20000", lastCharge().get("amount").getAsString());
    }

    @Test
    public void anAmountUnderOneFenIsRefused() {
        WalletRechargeActivity recharge = openRecharge();
        ((EditText) recharge.findViewById(R.id.etMoney)).setText("0.001");
        tap(recharge.findViewById(R.id.tvConfirm));
        // 0.001 yuan is under one fen, so it is refused like zero and no charge is made.
        assertEquals(recharge.getString(R.string.user_wallet_not_zero), toast());
        assertEquals(1, server.engine().collection("walletCharges").size());
    }
}
