package com.zalvafen.vhealth.ui.activities.user.pay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoro.activity.R;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.pay.PayTypeFromServer;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the cashier tests: the seed user logged in, the cashier a page's native://common/pay
 * link opens for an order, its pay-type rows, and the latest pay request on the server stand-in.
 */
public abstract class CashierTestBase extends JobTestBase {

    private Activity host;

    @Before
    public void logInAndOpenTheHost() {
        assertTrue(loginTestUser());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cashier of this order, once its list shows the number of pay types the order type has
     * on the stand-in and the given rows are visible (the wallet row shows once the wallet's
     * balance has come).
     */
    protected SelectPayActivity openCashier(String orderId, String orderType, String total, final int payTypeCount,
            final String... visibleRows) {
        UriLinkHelper.openLink(host, "native://common/pay?orderId=" + orderId + "&total=" + total + "&orderType=" + orderType
                + "&callbackUrl=https%3A%2F%2Fh5.example%2Fdone");
        SelectPayActivity cashier = open(SelectPayActivity.class);
        final RecyclerView types = (RecyclerView) cashier.findViewById(R.id.rvType);
        assertTrue(waitFor(() -> {
            layout(types);
            if (payTypes(types).size() != payTypeCount) {
                return false;
            }
            for (String payType : visibleRows) {
                if (row(types, payType).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }));
        return cashier;
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    protected static List<String> payTypes(RecyclerView types) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            Object tag = types.getChildAt(i).getTag(R.id.itemDatas);
            if (tag instanceof PayTypeFromServer) {
                codes.add(((PayTypeFromServer) tag).getPayType());
            }
        }
        return codes;
    }

    /**
     * The row of this pay type, as a list laid out at full size shows it (the window's own layout
     * may have left only the first rows in place).
     */
    protected static View row(RecyclerView types, String payType) {
        layout(types);
        for (int i = 0; i < types.getChildCount(); i++) {
            Object tag = types.getChildAt(i).getTag(R.id.itemDatas);
            if (tag instanceof PayTypeFromServer && payType.equals(((PayTypeFromServer) tag).getPayType())) {
                return types.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + payType);
    }

    protected JsonObject lastPayOrder() {
        int n = server.engine().collection("payOrders").size();
        return n == 0 ? null : server.engine().collection("payOrders").get(n - 1).getAsJsonObject();
    }
}
