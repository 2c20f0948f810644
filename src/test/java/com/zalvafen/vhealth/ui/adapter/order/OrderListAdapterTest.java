package com.zalvafen.vhealth.ui.adapter.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The live orders of the register home tab and of the order list tabs: a full-flow order that is
 * in the clinic ("<pay>_2", ext "1") shows the queue the waiting-count request filled in, or
 * 待就诊 when its day has not come (count "-1"); an order waiting for fees shows the fee to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {

    private Activity activity;
    private OrderListAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new OrderListAdapter(activity, R.layout.item_new_order);
    }

    private static Order order(String status, String ext) {
        return new Gson().fromJson("{\"orderNum\":\"A1\",\"doctorName\":\"王医生\",\"fullFlowStatus\":\"" + status
                + "\",\"fullFlowStatusExt\":\"" + ext + "\"}", Order.class);
    }

    private View bind(int position) {
        FrameLayout parent = new FrameLayout(activity);
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheQueueAndTheFeeTheStatusRequestsFilledIn() {
        Order waiting = order("1_2", "1");
        Order notToday = order("1_2", "1");
        Order toPay = order("1_2", "2");
        adapter.setData(new ArrayList<>(Arrays.asList(waiting, notToday, toPay)));

        adapter.getItem(0).setFullFlowCount("3");
        adapter.getItem(1).setFullFlowCount("-1");
        adapter.getItem(2).setFullFlowFee("15.50");
        adapter.notifyChanged();

        View first = bind(0);
        assertEquals("王医生", text(first, R.id.doctorname));
        assertEquals("等待3人", text(first, R.id.order_state_lowlevel));
        assertEquals("待就诊", text(bind(1), R.id.order_state_lowlevel));
        View third = bind(2);
        assertEquals("支付", text(third, R.id.order_state_lowlevel));
        assertEquals("￥15.50", text(third, R.id.order_descript));
    }
}
