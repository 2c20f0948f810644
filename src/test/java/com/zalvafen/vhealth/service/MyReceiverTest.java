package com.zalvafen.vhealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.module.main.activity.SubActivity;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Jobs 74/75: an opened push notification (the JPush stand-in's broadcast) reaches MyReceiver,
 * which routes it by contentType to its screen while the app runs, or keeps the target as flags
 * for the splash and starts the app when it doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest extends JobTestBase {

    private static List<Intent> push(String contentType, String content) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"contentType\":\"" + contentType + "\",\"content\":\"" + content + "\"}");
        new MyReceiver().onReceive(app(), intent);
        return started();
    }

    @Test
    public void withTheAppNotRunningThePushTargetIsKeptForTheSplash() {
        String[][] cases = {{"12", "", "isOpenSystem"}, {"13", "", "isOpenWallet"}, {"14", "c-1", "isOpenMyCoupon"},
                {"502", "", "toReportList"}, {"501", "RV1", "isToResvOrderDetail"}};
        for (String[] c : cases) {
            List<Intent> opened = push(c[0], c[1]);
            assertEquals(c[0], 1, opened.size());
            assertEquals(c[0], WelcomeActivity.class.getName(), opened.get(0).getComponent().getClassName());
            assertTrue(c[2], PrefsStore.getInstance().getBoolean(c[2], false));
        }
        assertEquals("c-1", PrefsStore.getInstance().getString("openDetailUrl"));
        assertEquals("RV1", PrefsStore.getInstance().getString("resvorderId"));
    }

    @Test
    public void aHealthClassPushOpensItsLinkOnce() {
        String link = "https://portal.example/health/class1.html";
        // not running: only the splash starts, which opens the kept link
        List<Intent> opened = push("1", link);
        assertEquals(1, opened.size());
        assertEquals(WelcomeActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertTrue(PrefsStore.getInstance().getBoolean("isOpenHealth", false));
        assertEquals(link, PrefsStore.getInstance().getString("openDetailUrl"));

        // running: one page for the link
        PrefsStore.getInstance().putBoolean("isAppStart", true);
        opened = push("1", link);
        assertEquals(1, opened.size());
        assertEquals(link, ((WebsiteInfoBean) startedOf(opened, MovementWebActivity.class).getSerializableExtra("data")).getUrl());
    }

    @Test
    public void whileTheMainScreenRunsASystemPushOpensTheSystemMessages() {
        assertTrue(loginTestUser());
        ActivityController<MainActivity5> main = Robolectric.buildActivity(MainActivity5.class).setup();
        started();

        List<Intent> opened = push("12", "");
        assertNull(startedOf(opened, WelcomeActivity.class));
        Intent system = startedOf(opened, SubActivity.class);
        assertNotNull(system);
        assertEquals("SYSTEM", ((MessageCategoryBean) system.getBundleExtra("args").getSerializable("COMMON_PAGE_MESSAGE_HOME_BEAN_KEY")).getCatalog());

        // once the main screen is gone, a push starts the app again
        main.destroy();
        assertNotNull(startedOf(push("12", ""), WelcomeActivity.class));
    }

    @Test
    public void withTheAppRunningEachTypeOpensItsScreen() throws Exception {
        PrefsStore.getInstance().putBoolean("isAppStart", true);

        Intent system = startedOf(push("12", ""), SubActivity.class);
        assertEquals(4112, system.getIntExtra("fragment_type", 0));
        MessageCategoryBean category = (MessageCategoryBean) system.getBundleExtra("args").getSerializable("COMMON_PAGE_MESSAGE_HOME_BEAN_KEY");
        assertEquals("SYSTEM", category.getCatalog());

        assertNotNull(startedOf(push("502", ""), MovementWebActivity.class));
        assertNotNull(startedOf(push("99", ""), MainActivity5.class));

        // the wallet and order types need a login first
        File marker = new File(Environment.getExternalStorageDirectory(), "EHealth/I_AM_DEV_DEVICE");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        assertNotNull(startedOf(push("16", "R20261218001"), YjkLoginActivity.class));

        assertTrue(loginTestUser());
        started();
        Intent order = startedOf(push("16", "R20261218001"), MovementWebActivity.class);
        assertTrue(((WebsiteInfoBean) order.getSerializableExtra("data")).getUrl().contains("#/regOrderDetail/1/R20261218001"));
        Intent wallet = startedOf(push("13", ""), SubActivity.class);
        assertEquals("WALLET", ((MessageCategoryBean) wallet.getBundleExtra("args").getSerializable("COMMON_PAGE_MESSAGE_HOME_BEAN_KEY")).getCatalog());
    }
}
