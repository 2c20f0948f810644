package com.zalvafen.vhealth.module.userinfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.userinfo.event.UserInfoRefreshEvent;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.PrefsStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 62 and 41: the My tab of the main screen, opened by its link after login, shows the user
 * and the counts, latest order and wallet the server holds; a group check waiting for its
 * booking is offered once (BCDialogF) when the tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends JobTestBase {

    private static MainActivity5 openMyTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/personinfo");
        Intent intent = startedOf(started(), MainActivity5.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(MainActivity5.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myTabShowsTheUsersCountsLatestOrderAndWallet() {
        assertTrue(loginTestUser());
        final MainActivity5 main = openMyTab();
        assertTrue(waitFor(() -> "第一人民医院".equals(text(main, R.id.tv_hospital_name))
                && "1".equals(text(main, R.id.tv_patient_number)) && "4".equals(text(main, R.id.tv_coupon))));
        assertEquals("测试用户", text(main, R.id.title_tv_name));
        assertEquals("心内科", text(main, R.id.tv_department));
        assertTrue(waitFor(() -> PrefsStore.getInstance().getBoolean("hasWallet", false)));
        // no group check for this user
        assertEquals(null, main.getFragmentManager().findFragmentByTag("advertDialogF"));
    }

    @Test
    public void theTabMarkedVisibleBeforeItsViewIsCreatedShowsTheUserOnceItIs() {
        assertTrue(loginTestUser());
        // a pager marks its current page visible before the page's view is created
        UserCenterTabFragmentV2 tab = UserCenterTabFragmentV2.newInstance();
        tab.setUserVisibleHint(true);
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(waitFor(() -> "测试用户".equals(text(host, R.id.title_tv_name))));
    }

    @Test
    public void aLatestOrderOfAnotherTypeHidesTheOrderCard() {
        assertTrue(loginTestUser());
        final MainActivity5 main = openMyTab();
        final View card = main.findViewById(R.id.order_cardview);
        assertTrue(waitFor(() -> "第一人民医院".equals(text(main, R.id.tv_hospital_name)) && card.getVisibility() == View.VISIBLE));

        // the latest order is now of a type the card has no texts for
        server.engine().collection("orders").get(0).getAsJsonObject().addProperty("orderType", "3");
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        assertTrue("the earlier order's card is not shown", waitFor(() -> card.getVisibility() == View.GONE));
    }

    @Test
    public void aGroupCheckToBookIsOfferedOnceAWeek() {
        assertTrue(login(app(), "13800000002", "Pass5678"));
        final MainActivity5 main = openMyTab();
        assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("advertDialogF") != null));
        long offered = PrefsStore.getInstance().getLong("GroupCheckTime", 0L);
        assertTrue(offered > 0);

        // the next login's answer within the week shows nothing new
        main.getFragmentManager().beginTransaction().remove(main.getFragmentManager().findFragmentByTag("advertDialogF")).commitNow();
        assertTrue(login(app(), "13800000002", "Pass5678"));
        settle();
        assertEquals(null, main.getFragmentManager().findFragmentByTag("advertDialogF"));
        assertEquals(offered, PrefsStore.getInstance().getLong("GroupCheckTime", 0L));
    }
}
