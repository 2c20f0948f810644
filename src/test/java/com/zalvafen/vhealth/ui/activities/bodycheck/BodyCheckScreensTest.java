/*
 * Exercises body-check activities, adapters, a dialog fragment and a clock widget one at a time
 * under Robolectric. Each test builds only the data it needs, from JSON through Gson or from
 * hand-made intents. Adapters are driven by creating and binding holders on a plain host activity
 * instead of through a list view, and clicks go through the base class's tap. The shared image
 * loader, which some tests initialise, is reset after each test. The download test waits for the
 * directories laid out at app start and removes the file it creates.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.dir.DirEntry;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.domain.bodycheck.ReportBean;
import com.zalvafen.vhealth.domain.bodycheck.BCScanRepoBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedOrderDetailJson;
import com.zalvafen.vhealth.ui.fragments.bodycheck.BCHomeGroupCheckGiftBagFragment;
import com.zalvafen.vhealth.ui.widget.CustomDigitalClock;
import com.zalvafen.vhealth.ui.activities.bodycheck.repo.BCRepoViewActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.shop.GoodsApplyRefundActivity;
import com.zalvafen.vhealth.ui.adapter.BodyCheckHomeAdapter;
import com.zalvafen.vhealth.ui.adapter.PhyOrderDetailAdapter;
import com.zalvafen.vhealth.ui.adapter.ReportListAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Body-check screens: the hospital page's share button before its detail has come, one back press
 * on a body-check report shown in the app, the items of an order on the refund screen, the
 * add-item button of an order booked with a body-check card, the recommended packages of the
 * body-check home, the package list's screen (filter) popup, the home's gift bag offer, an
 * unpaid order's pay time, the report viewer opened on a report without pages, and a downloaded
 * report handed to a PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCheckScreensTest extends JobTestBase {

    @After
    public void resetImageLoader() throws Exception {
        resetSharedImageLoader();
    }

    @Test
    public void sharingAHospitalBeforeItsDetailHasComeDoesNothing() {
        // Only the hospital id is passed and no detail has arrived before the tap, so sharing must
        // neither fail nor close the screen.
        HosDetailActivity hospital = Robolectric.buildActivity(HosDetailActivity.class,
                new Intent(app(), HosDetailActivity.class).putExtra("hospitalId", "1")).setup().get();
        tap(hospital.findViewById(R.id.iv_right));
        assertFalse(hospital.isFinishing());
    }

    @Test
    public void oneBackPressOnAReportGoesBackOnePage() {
        ReportWebViewActivity report = Robolectric.buildActivity(ReportWebViewActivity.class,
                new Intent(app(), ReportWebViewActivity.class).putExtra("reportId", "r1")).setup().get();
        // The report's WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        // two pages opened from links of the report
        shadowOf(web).pushEntryToHistory(web.getUrl());
        for (String page : new String[]{base + "/report/page1.html", base + "/report/page2.html"}) {
            web.loadUrl(page);
            shadowOf(web).pushEntryToHistory(page);
        }

        // Both the down and the up event of one press are sent. If each event went back,
        // getGoBackInvocations would read 2, and with history left the screen must stay open.
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(report.isFinishing());
    }

    @Test
    public void eachItemOfAnOrderHasItsOwnRowOnTheRefundScreen() {
        // Two items with their own names and prices. Each must get a row with its own values, the
        // price prefixed by the bc_order_money string, e.g. money + "199" for the first.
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
        // The order has one entry in orderList and isHideAddItem 0, so the add-item button is
        // offered on the bound row.
        detail.setResvOrder(new Gson().fromJson("{\"resvOrderId\":\"r1\",\"resvOrderStat\":\"2\",\"isHideAddItem\":\"0\","
                + "\"orderList\":[{\"id\":\"o1\",\"payStat\":\"1\"}]}", ResvOrder.class));
        // as PhyOrderDetailActivity sets it for a card booking: the row shows the card
        detail.setFromCard(true);
        // The view type of position 1 is created and bound by hand, as a RecyclerView would.
        // Tapping btn_extra on it must throw nothing and start nothing.
        PhyOrderDetailAdapter.ItemHolder row = detail.onCreateViewHolder(new FrameLayout(host), detail.getItemViewType(1));
        detail.onBindViewHolder(row, 1);
        tap(row.itemView.findViewById(R.id.btn_extra));
        assertTrue(started().isEmpty());
    }

    @Test
    public void everyRecommendedPackageHasARowWhenNoHospitalIsRecommended() {
        // The loader is initialised before binding any rows and is reset after the test by
        // resetImageLoader.
        ImageLoaderUtil.initLoader(app());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BodyCheckHomeAdapter home = new BodyCheckHomeAdapter(host);
        home.setCheckProducts(Arrays.asList(new Gson().fromJson(
                "[{\"name\":\"入职体检\"},{\"name\":\"老年体检\"},{\"name\":\"胃镜\"}]", CheckProduct[].class)));
        List<String> packages = new ArrayList<>();
        // Every position is created and bound in turn. With no hospitals set, the three products
        // must still come out once each and in their order.
        for (int position = 0; position < home.getItemCount(); position++) {
            BodyCheckHomeAdapter.ItemHolder row = home.onCreateViewHolder(new FrameLayout(host), home.getItemViewType(position));
            home.onBindViewHolder(row, position);
            // each row's layout holds all the adapter's views: only a package row names one
            TextView name = (TextView) row.itemView.findViewById(R.id.pack_desc);
            if (name.length() > 0) {
                packages.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("入职体检", "老年体检", "胃镜"), packages);
    }

    @Test
    public void aScreenChoiceCancelledBeforeIsNotAppliedByALaterConfirm() {
        // The second tap is expected to reuse the popup, so the content view found after the first
        // tap is the one confirmed.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        TextView screenTab = (TextView) list.findViewById(R.id.tv_tab_four);
        tap(screenTab);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // male, then cancel; the popup opened again is confirmed as it shows, with nothing chosen
        ((GridView) popup.findViewById(R.id.gv_gender_screen_product_list)).performItemClick(null, 0, 0);
        tap(popup.findViewById(R.id.btn_bc_common_cancel));
        tap(screenTab);
        tap(popup.findViewById(R.id.btn_bc_common_confirm));
        // The tab must keep the yjk_222222 colour; a confirm that applied the cancelled male
        // choice would have marked it.
        assertEquals(ContextCompat.getColor(list, R.color.yjk_222222), screenTab.getCurrentTextColor());
    }

    @Test
    public void theGiftBagOfferShownTwiceAtOnceOpensOnce() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BCHomeGroupCheckGiftBagFragment giftBag = BCHomeGroupCheckGiftBagFragment.newInstance();
        // offered twice before the first show has run
        giftBag.showDialog(home);
        giftBag.showDialog(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(giftBag.isAdded());
        assertTrue(giftBag.getDialog().isShowing());
    }

    @Test
    public void anUnpaidOrdersPayTimeInMillisecondsCountsDownFromTheTimeLeft() {
        CustomDigitalClock payTime = new CustomDigitalClock(app());
        // The strings are epoch milliseconds 600000 apart: 600000 ms is 600 s, which is ten
        // minutes, shown as 00:10:00 in hours, minutes and seconds.
        payTime.setEndTime("1700000600000");
        payTime.setServerCurrentTime("1700000000000");
        assertEquals("00:10:00", payTime.getText().toString());
    }

    @Test
    public void aScannedReportWithoutPagesClosesItsViewer() {
        // a report the server sent without its list of pages
        BCRepoViewActivity viewer = Robolectric.buildActivity(BCRepoViewActivity.class,
                new Intent(app(), BCRepoViewActivity.class).putExtra("repoId", "r1").putExtra("repoBean", new BCScanRepoBean()))
                .setup().get();
        // An empty BCScanRepoBean has no page list, and the viewer must close itself instead of
        // staying open with nothing to show.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aDownloadedReportGoesToTheViewerAsAContentUriItMayRead() throws Exception {
        ReportBean report = new Gson().fromJson("{\"reportId\":\"r9\",\"hasWebPage\":\"0\"}", ReportBean.class);
        // the app's start lays out the directories on its own thread (see AppJobsTest)
        String files = app().getFilesDir().getPath();
        // DOWNLOADS must be set and CACHE_DATA must lie under the app's files directory before
        // going on. String.valueOf turns a path that is still null into text, so startsWith cannot
        // throw while the layout is pending.
        assertTrue(waitFor(() -> DirManager.getInstance().getPath(DirEntry.DOWNLOADS) != null
                && String.valueOf(DirManager.getInstance().getPath(DirEntry.CACHE_DATA)).startsWith(files)));
        File pdf = new File(DirManager.getInstance().getPath(DirEntry.DOWNLOADS), "r9.pdf");
        // The parent directory is created in case only the path was laid out. createNewFile
        // returns false for a file that already exists, hence the exists() fallback.
        pdf.getParentFile().mkdirs();
        assertTrue(pdf.createNewFile() || pdf.exists());
        try {
            // A bare View carrying the report_check id and the ReportBean as its tag is what the
            // adapter's onClick is given here.
            View check = new View(app());
            check.setId(R.id.report_check);
            check.setTag(report);
            new ReportListAdapter(app()).onClick(check);
            Intent viewer = shadowOf(app()).getNextStartedActivity();
            // a file:// Uri would end the app on Android 7 and later (FileUriExposedException)
            assertEquals("content", viewer.getData().getScheme());
            // The read grant lets the outside viewer open the content Uri; without the flag it
            // could not read the file.
            assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // The file is removed in finally, so later tests do not find a stale r9.pdf in the
            // downloads directory.
            pdf.delete();
        }
    }
}
