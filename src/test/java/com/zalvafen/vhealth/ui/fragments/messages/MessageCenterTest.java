/*
 * Runs the message center against the test server. A logged-in user opens it by link, sees the
 * categories and unread counts, and opens a category, which clears its count. A second user
 * deletes every message of a category through edit mode, and a drag to the end of a category list
 * loads its next page. The open helper builds the SubActivity from the intent the previous step
 * started. The server-backed checks poll with waitFor because the replies arrive asynchronously.
 */
package com.zalvafen.vhealth.ui.fragments.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.elnoro.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.module.main.activity.SubActivity;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 57: the message center opened by its link shows the user's categories from the server with
 * their unread counts, and reading a category clears its count; a category's list shows its
 * messages, and the chosen ones are deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends JobTestBase {

    /**
     * A null intent means the previous step started no SubActivity, so the assertion stops the
     * test there.
     */
    private static SubActivity open(Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void messageCenterShowsTheUsersCategoriesAndUnreadCounts() {
        assertTrue(loginTestUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://common/msgcenter");
        SubActivity screen = open(startedOf(started(), SubActivity.class));
        assertTrue(screen.getCurrentFragment() instanceof MessagesHomeFragment);

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvBaseRecycler);
        // The home list fills once the categories reply arrives; 3 is the number of categories the
        // manager holds afterwards as well.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        MessageCategoryBean system = MessageCategoryManager.getInstance(app()).getCategories().get(0);
        assertEquals("SYSTEM", system.getCatalog());
        assertEquals(1, system.getUnreadAmount());

        // reading the category clears its unread count on the home list
        list.measure(0, 0);
        // Laying the list out attaches its rows, so getChildAt(0) is the first category's row, the
        // SYSTEM one.
        list.layout(0, 0, 1080, 1920);
        tap(list.getChildAt(0));
        SubActivity detail = open(startedOf(started(), SubActivity.class));
        assertTrue(detail.getCurrentFragment() instanceof MessageDetailFragment);
        final RecyclerView messages = (RecyclerView) detail.findViewById(R.id.wRecyclerViewMessage);
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 2));
        // The count is read back from the category manager, so the clear must reach the shared
        // category state and not only the row.
        assertTrue(waitFor(() -> MessageCategoryManager.getInstance(app()).getCategories().get(0).getUnreadAmount() == 0));

        // the next start of the app begins with the categories this one cached
        ReflectionHelpers.setStaticField(MessageCategoryManager.class, "instance", null);
        // Clearing the singleton's static field makes getInstance build a new manager, which must
        // still find 3 categories from its cache.
        assertEquals(3, MessageCategoryManager.getInstance(app()).getCategories().size());
    }

    @Test
    public void aCategoryListsItsMessagesAndDeletesTheChosenOnes() {
        assertTrue(login(app(), "13800000002", "Pass5678"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubActivityLauncher.startMessageCategory(host, new MessageCategoryBean("钱包消息", "WALLET", R.mipmap.bg_message_wallet));
        SubActivity screen = open(startedOf(started(), SubActivity.class));
        assertTrue(screen.getCurrentFragment() instanceof MessageDetailFragment);

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.wRecyclerViewMessage);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));

        // edit, select all, delete
        tap(screen.findViewById(R.id.headbarTextBtn));
        tap(screen.findViewById(R.id.btnLeft));
        tap(screen.findViewById(R.id.btnRight));
        // The server's messages collection is scanned for any message left for this user's phone
        // number, and then the list must empty too.
        assertTrue(waitFor(() -> !hasMessage("13800000002")));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void aCategoryScrolledToItsEndLoadsItsNextPage() {
        assertTrue(login(app(), "13800000002", "Pass5678"));
        // Eleven deep copies of the third seeded message, with ids w0 to w10, make the category
        // longer than one page; deepCopy keeps the copies from sharing one object with the
        // original.
        JsonArray all = server.engine().collection("messages");
        for (int i = 0; i < 11; i++) {
            JsonObject m = all.get(2).getAsJsonObject().deepCopy();
            m.addProperty("id", "w" + i);
            all.add(m);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubActivityLauncher.startMessageCategory(host, new MessageCategoryBean("钱包消息", "WALLET", R.mipmap.bg_message_wallet));
        SubActivity screen = open(startedOf(started(), SubActivity.class));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.wRecyclerViewMessage);
        // The first page shows 10 rows; after the next page arrives the count reaches 12.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));

        // the user drags the list up to its end and lets go
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A 1080 by 600 viewport; the touches below run down its middle at x 540.
        list.layout(0, 0, 1080, 600);
        long t = SystemClock.uptimeMillis();
        // Down at 500 and a move to 450 start the drag, a move to -20000 pulls far past the list's
        // end, and the up at the same point releases it; event times are 1000 ms apart.
        float[] ys = {500, 450, -20000, -20000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, actions[i], 540, ys[i], 0));
        }
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));
    }

    /**
     * Scans every message the server holds and matches on its phoneNumber field.
     */
    private boolean hasMessage(String phone) {
        for (JsonElement e : server.engine().collection("messages")) {
            if (phone.equals(e.getAsJsonObject().get("phoneNumber").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
