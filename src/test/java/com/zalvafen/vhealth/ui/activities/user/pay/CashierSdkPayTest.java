package com.zalvafen.vhealth.ui.activities.user.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bestpay.app.PaymentActivity;
import com.elnoro.activity.R;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.domain.integral.IntegralPayUrl;
import com.zalvafen.vhealth.ui.activities.user.integral.IntegralWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 49, the pay SDKs: WeChat (08), BestPay (10), UnionPay (11) and points (09) each get the order
 * the server answers to payOrderUnified (payUrl) handed to their helper; none of them pays, and the
 * cashier stays open with the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierSdkPayTest extends CashierTestBase {

    /** Taps a pay type and waits for its pay request on the stand-in (the order's latest attempt). */
    private JsonObject pay(SelectPayActivity cashier, String payType, final String channel) {
        tap(row((RecyclerView) cashier.findViewById(R.id.rvType), payType));
        final JsonObject[] order = new JsonObject[1];
        assertTrue(waitFor(() -> {
            order[0] = lastPayOrder();
            return order[0] != null && channel.equals(order[0].get("payType").getAsString());
        }));
        assertEquals("25.00", order[0].get("amount").getAsString());
        assertEquals("1", order[0].get("status").getAsString());
        return order[0];
    }

    /**
     * The screen the cashier started last, once it is of this class: the app starts it when the
     * server's answer has come, which may be after the stand-in has recorded the request.
     */
    private static ShadowActivity.IntentForResult startedForResult(final SelectPayActivity cashier, final Class<?> cls) {
        assertTrue(waitFor(() -> {
            ShadowActivity.IntentForResult last = shadowOf(cashier).peekNextStartedActivityForResult();
            return last != null && last.intent.getComponent() != null
                    && cls.getName().equals(last.intent.getComponent().getClassName());
        }));
        return shadowOf(cashier).getNextStartedActivityForResult();
    }

    @Test
    public void eachPaySdkGetsTheServersOrderAndTheCashierStaysUnpaid() {
        SelectPayActivity cashier = openCashier("R20261218002", "1", "25.00", 4);

        // WeChat: the real SDK finds no WeChat installed, so the request is never sent
        JsonObject order = pay(cashier, "08", "95");
        assertEquals("66", order.get("bankType").getAsString());
        assertTrue(order.get("payUrl").getAsString().contains("\"prePayId\""));
        assertTrue(waitFor(() -> "微信未安装或版本过低或被禁止自启动！".equals(toast())));

        // BestPay: the SDK's pay screen gets the server's order string and answers cancelled
        order = pay(cashier, "10", "104");
        assertEquals("10", order.get("bankType").getAsString());
        ShadowActivity.IntentForResult sdk = startedForResult(cashier, PaymentActivity.class);
        assertEquals(PaymentActivity.class.getName(), sdk.intent.getComponent().getClassName());
        assertEquals(1000, sdk.requestCode);
        assertEquals(order.get("payUrl").getAsString(), sdk.intent.getStringExtra(PaymentActivity.ORDER_INFO));
        assertTrue(order.get("payUrl").getAsString().startsWith("ORDERSEQ=R20261218002&"));
        PaymentActivity bestPay = Robolectric.buildActivity(PaymentActivity.class, sdk.intent).setup().get();
        shadowOf(cashier).receiveResult(sdk.intent, shadowOf(bestPay).getResultCode(), shadowOf(bestPay).getResultIntent());
        assertEquals("cancel", toast());
        assertFalse(cashier.isFinishing());
        assertNull(startedOf(started(), PayResultActivityNew.class));

        cashier = openCashier("R20261218006", "6", "25.00", 2);
        // UnionPay is offline in the app: the transaction number is dropped with a notice
        order = pay(cashier, "11", "105");
        assertEquals("12", order.get("bankType").getAsString());
        assertTrue(waitFor(() -> "该功能已下线！请使用其他支付方式！".equals(toast())));

        // points: the points page opens with the server's page and request
        order = pay(cashier, "09", "103");
        assertFalse(order.has("bankType"));
        final Intent[] page = new Intent[1];
        assertTrue(waitFor(() -> (page[0] = startedOf(started(), IntegralWebViewActivity.class)) != null));
        assertEquals("FROM_SELECT_PAY", page[0].getStringExtra("FROM_INTEGRAL_FROM_KEY"));
        IntegralPayUrl url = (IntegralPayUrl) page[0].getSerializableExtra("PARAM_PAY_URL_MODEL");
        assertEquals("http://portal.example/member/cashier/index.html", url.getUrl());
        assertTrue(url.getRequestXML().startsWith("<Request><OrderId>R20261218006</OrderId><Amount>25.00</Amount>"));
        assertFalse(cashier.isFinishing());
        assertEquals("1", order.get("status").getAsString());
    }
}
