package com.zalvafen.vhealth.ui.activities.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.ui.activities.coupon.EffectiveCouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 49, coupons: the cashier of an order type that allows coupons (07) asks the server for the
 * user's payable coupons (coupon/getPayableCoupon.do), takes the first, lists them on
 * EffectiveCouponListActivity and gets the chosen one back; the pay request carries the lowered
 * amount and the coupon's record number, and the result screen shows the order as the server
 * answers its query (queryPayOrderUnified).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierCouponJobTest extends CashierTestBase {

    /** An escort order (type 4: Alipay, wallet, points and coupons on the stand-in). */
    private SelectPayActivity openCashier(String total) {
        SelectPayActivity cashier = openCashier("P20261218004", "4", total, 3, "06");
        // the actual fee shows once the coupons have come
        assertTrue(waitFor(() -> {
            TextView fee = (TextView) cashier.findViewById(R.id.tv_actual_fee_coupon_use);
            return fee != null && fee.getText().length() > 0;
        }));
        return cashier;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCouponChosenFromTheListLowersTheAmountAndGoesWithThePayRequest() {
        // seed coupons: k1 takes 5.00 off orders above 20.00, k2 10.00 off any order
        SelectPayActivity cashier = openCashier("25.00");
        assertEquals("¥20.00", text(cashier, R.id.tv_actual_fee_coupon_use));

        tap(cashier.findViewById(R.id.tv_deduction_coupon_use));
        ShadowActivity.IntentForResult pick = shadowOf(cashier).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(EffectiveCouponListActivity.class.getName(), pick.intent.getComponent().getClassName());
        EffectiveCouponListActivity list = Robolectric.buildActivity(EffectiveCouponListActivity.class, pick.intent).setup().get();
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.rv_content);
        layout(coupons);
        View first = coupons.getChildAt(0);
        assertEquals("陪诊满20减5元券", ((TextView) first.findViewById(R.id.coupon_name)).getText().toString());
        tap(first);
        assertTrue(list.isFinishing());
        shadowOf(cashier).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("¥20.00", text(cashier, R.id.tv_actual_fee_coupon_use));

        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "01"));
        assertTrue(waitFor(() -> lastPayOrder() != null));
        JsonObject order = lastPayOrder();
        assertEquals("94", order.get("payType").getAsString());
        assertEquals("20.0", order.get("amount").getAsString());
        assertEquals("k1", order.get("couponNo").getAsString());
        assertEquals("P20261218004", order.get("orderId").getAsString());
        // the Alipay stand-in answers the lowered order cancelled: unpaid
        assertTrue(waitFor(() -> cashier.getString(R.string.pay_tips_ali_cancel).equals(toast())));
    }

    @Test
    public void anOrderOneCentAboveACouponsThresholdIsOfferedThatCoupon() {
        // k1 for orders above 32.00; 32.01 as a float times 100 is 3200.9998, which truncates to 3200
        server.engine().collection("coupons").get(1).getAsJsonObject().addProperty("minAmount", "3200");
        SelectPayActivity cashier = openCashier("32.01");
        assertEquals("¥27.01", text(cashier, R.id.tv_actual_fee_coupon_use));
    }

    @Test
    public void theResultScreenShowsThePaidOrderAsTheServerAnswers() {
        // 20.00 after the coupon is within the wallet's no-password limit
        SelectPayActivity cashier = openCashier("25.00");
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "06"));
        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        assertEquals("6850", server.engine().collection("wallets").get(0).getAsJsonObject().get("balance").getAsString());

        PayResultActivityNew screen = Robolectric.buildActivity(PayResultActivityNew.class, result[0]).setup().get();
        TextView money = (TextView) screen.findViewById(R.id.tvMoney);
        assertEquals(View.VISIBLE, money.getVisibility());
        assertEquals("￥ 20.0", money.getText().toString());
        ImageView icon = (ImageView) screen.findViewById(R.id.ivSuccess);
        assertEquals(R.mipmap.img_pay_success, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCouponOverTheAmountPaysAloneAndPointsWaitTillTheCouponIsOff() {
        // an order of 8.00: only k2 (10.00) is payable, which covers it all
        SelectPayActivity cashier = openCashier("8.00");
        assertEquals("¥0.00", text(cashier, R.id.tv_actual_fee_coupon_use));
        assertTrue(text(cashier, R.id.tv_deduction_coupon_use).endsWith("￥8.0"));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.tvCouponPay).getVisibility());

        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "09"));
        assertEquals(cashier.getString(R.string.user_integral_not_pay_with_coupon), toast());
        assertEquals(null, lastPayOrder());

        tap(cashier.findViewById(R.id.tvCouponPay));
        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        JsonObject order = lastPayOrder();
        assertEquals("93", order.get("payType").getAsString());
        assertEquals("0.0", order.get("amount").getAsString());
        assertEquals("k2", order.get("couponNo").getAsString());
        // the stand-in leaves every order but a wallet one unpaid: the screen shows the server's reason
        PayResultActivityNew screen = Robolectric.buildActivity(PayResultActivityNew.class, result[0]).setup().get();
        assertEquals("未支付", text(screen, R.id.tvPayTips));
        assertEquals(View.GONE, screen.findViewById(R.id.tvMoney).getVisibility());

        cashier = openCashier("8.00");
        tap(cashier.findViewById(R.id.ssv_switch_coupon_use));
        assertEquals("¥8.00", text(cashier, R.id.tv_actual_fee_coupon_use));
        assertEquals(View.GONE, cashier.findViewById(R.id.tvCouponPay).getVisibility());
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), "09"));
        assertTrue(waitFor(() -> "103".equals(lastPayOrder().get("payType").getAsString())));
        assertEquals("8.00", lastPayOrder().get("amount").getAsString());
        assertFalse(lastPayOrder().has("couponNo"));
    }
}
