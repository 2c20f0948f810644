/*
 * Logs in, opens the wallet home and follows its record entries into WalletRecordActivity. Each
 * list is read by measuring and laying it out at a fixed size, then collecting every TextView's
 * text. The checks poll with waitFor because the lists fill from the server after the screen
 * opens. The retry test points the app at a local socket that hangs up, then restores the test
 * server's address and fires the pull-to-refresh listener directly.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonParser;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.http.ServerRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 50, records: from the wallet home, the top-up records (getChargeRecord4Client) and the
 * transaction details (getPayRecord4Client) list the seed user's records, amounts in yuan with
 * their state.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordJobsTest extends JobTestBase {

    /** The texts the record list shows, after laying it out as a screen would. */
    private static List<String> shown(Activity screen) {
        // Under Robolectric the list is not laid out on its own; measuring and laying it out at
        // 1080 by 1920 makes it bind the rows that fit.
        View list = screen.findViewById(R.id.rv_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    /**
     * Walks the view tree depth first, so texts come out in view order.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theRecordScreensListTheUsersTopUpsAndPayments() {
        assertTrue(loginTestUser());
        // a top-up whose money has not arrived yet
        server.engine().collection("walletCharges").add(JsonParser.parseString("{\"phoneNumber\": \"13800000001\", "
                + "\"createTime\": \"1796212800000\", \"status\": \"Uncollected\", \"amount\": \"5000\", \"fundSource\": \"支付宝\"}"));
        WalletHomeActivity home = openWalletHome("￥88.50");

        tap(home.findViewById(R.id.ts_record));
        WalletRecordActivity charges = open(WalletRecordActivity.class);
        // Passing the current texts as the message shows what the list held if the wait runs out.
        assertTrue(String.valueOf(shown(charges)), waitFor(() -> {
            List<String> t = shown(charges);
            return t.contains("2026-12-01") && t.contains("100.00元/成功") && t.contains("支付宝")
                    && t.contains("2026-12-02") && t.contains("50.00元/未到账");
        }));

        tap(home.findViewById(R.id.ts_pay_detail));
        WalletRecordActivity pays = open(WalletRecordActivity.class);
        assertTrue(String.valueOf(shown(pays)), waitFor(() -> {
            List<String> t = shown(pays);
            return t.contains("2026-12-05") && t.contains("11.50元/部分退款") && t.contains("挂号费");
        }));
    }

    @Test
    public void pullingTheTopUpListAfterAFailedLoadRetries() throws Exception {
        assertTrue(loginTestUser());
        tap(openWalletHome("￥88.50").findViewById(R.id.ts_record));
        // the list's first page goes to a server that hangs up: the page fails
        WalletRecordActivity screen;
        // Port 0 takes any free port, and the loopback address keeps the socket local to this
        // machine; try-with-resources closes it afterwards.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Bounds the accept below to 20 seconds, so a screen that never sends a request fails
            // the test instead of hanging it.
            gone.setSoTimeout(20000);
            System.setProperty(ServerRoute.PROPERTY, "http://127.0.0.1:" + gone.getLocalPort());
            screen = open(WalletRecordActivity.class);
            // Accepting and closing at once drops the request, so the first page load fails.
            gone.accept().close();
        }
        // The route is restored before the refresh; base is the test server's address from
        // JobTestBase.
        System.setProperty(ServerRoute.PROPERTY, base);

        // back online, the user pulls the list down: the layout's listener loads it again
        SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.arl_refresh);
        // setRefreshing does not call the listener, so the private field is read by reflection and
        // onRefresh is called as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertTrue(String.valueOf(shown(screen)), waitFor(() -> shown(screen).contains("100.00元/成功")));
    }
}
