package com.zalvafen.vhealth.ui.activities.bodycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderDetailJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.GoodsApplyRefundActivity;
import com.zalvafen.vhealth.ui.adapter.PhyOrderDetailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Body-check screens: the hospital page's share button before its detail has come, one back press
 * on a body-check report shown in the app, the items of an order on the refund screen, and the
 * add-item button of an order booked with a body-check card.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCheckScreensTest extends JobTestBase {

    @Test
    public void sharingAHospitalBeforeItsDetailHasComeDoesNothing() {
        HosDetailActivity hospital = Robolectric.buildActivity(HosDetailActivity.class,
                new Intent(app(), HosDetailActivity.class).putExtra("hospitalId", "1")).setup().get();
        tap(hospital.findViewById(R.id.iv_right));
        assertFalse(hospital.isFinishing());
    }

    @Test
    public void oneBackPressOnAReportGoesBackOnePage() {
        ReportWebViewActivity report = Robolectric.buildActivity(ReportWebViewActivity.class,
                new Intent(app(), ReportWebViewActivity.class).putExtra("reportId", "r1")).setup().get();
        WebView web = (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        // two pages opened from links of the report
        shadowOf(web).pushEntryToHistory(web.getUrl());
        for (String page : new String[]{base + "/report/page1.html", base + "/report/page2.html"}) {
            web.loadUrl(page);
            shadowOf(web).pushEntryToHistory(page);
        }

        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(report.isFinishing());
    }

    @Test
    public void eachItemOfAnOrderHasItsOwnRowOnTheRefundScreen() {
        UnifiedOrderDetailJson order = new Gson().fromJson("{\"orderItems\":["
                + "{\"productName\":\"入职体检\",\"primMoney\":\"199\"},"
                + "{\"productName\":\"胃镜\",\"primMoney\":\"480\"}]}", UnifiedOrderDetailJson.class);
        GoodsApplyRefundActivity refund = Robolectric.buildActivity(GoodsApplyRefundActivity.class,
                new Intent(app(), GoodsApplyRefundActivity.class).putExtra("data", order)).setup().get();
        LinearLayout items = (LinearLayout) refund.findViewById(R.id.ll_items);
        assertEquals(2, items.getChildCount());
        String money = refund.getString(R.string.bc_order_money);
        assertEquals("入职体检", ((TextView) items.getChildAt(0).findViewById(R.id.tv_product)).getText().toString());
        assertEquals(money + "199", ((TextView) items.getChildAt(0).findViewById(R.id.tv_original_money)).getText().toString());
        assertEquals("胃镜", ((TextView) items.getChildAt(1).findViewById(R.id.tv_product)).getText().toString());
        assertEquals(money + "480", ((TextView) items.getChildAt(1).findViewById(R.id.tv_original_money)).getText().toString());
    }

    @Test
    public void theAddItemButtonOfAnOrderBookedWithACardDoesNotCrash() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhyOrderDetailAdapter detail = new PhyOrderDetailAdapter(host);
        detail.setResvOrder(new Gson().fromJson("{\"resvOrderId\":\"r1\",\"resvOrderStat\":\"2\",\"isHideAddItem\":\"0\","
                + "\"orderList\":[{\"id\":\"o1\",\"payStat\":\"1\"}]}", ResvOrder.class));
        // as PhyOrderDetailActivity sets it for a card booking: the row shows the card
        detail.setFromCard(true);
        PhyOrderDetailAdapter.ItemHolder row = detail.onCreateViewHolder(new FrameLayout(host), detail.getItemViewType(1));
        detail.onBindViewHolder(row, 1);
        tap(row.itemView.findViewById(R.id.btn_extra));
        assertTrue(started().isEmpty());
    }
}
