package com.zalvafen.vhealth.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.StartHost;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.Consumer;

/**
 * Jobs 4, 19, 33, 38, 45, 48, 52, 55: the main screen's web tabs load their pages (home, find a
 * doctor, VIP after the login the VIP tab asks for), a tab link selects its tab on the running main
 * screen or opens a new one on it, and AppNavigator's web routes (booking, body check, reports,
 * health record, coupons) open their pages in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest extends JobTestBase {

    @Test
    public void theWebTabsAndWebRoutesOpenTheirPages() throws Exception {
        // LoginManager.startLogin opens the password screen on a device marked as a dev device
        File marker = new File(Environment.getExternalStorageDirectory(), "EHealth/I_AM_DEV_DEVICE");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity5.startActivity(host);
        MainActivity5 main = Robolectric.buildActivity(MainActivity5.class, startedOf(started(), MainActivity5.class)).setup().get();
        StartHost.settle(0);
        started();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
        assertShows(ServerConfig.TAB_HOME_URL, pages.getItem(0).getView());

        tabs.getChildAt(1).performClick();
        StartHost.settle(0);
        assertEquals(1, pager.getCurrentItem());
        assertShows(ServerConfig.FAM_DOC_URL, pages.getItem(1).getView());

        // the VIP tab asks a logged-out user to log in first
        tabs.getChildAt(2).performClick();
        StartHost.settle(0);
        assertTrue(startedClasses().contains(YjkLoginActivity.class.getName()));
        assertEquals(1, pager.getCurrentItem());
        Robolectric.buildActivity(YjkLoginActivity.class).setup().destroy();
        assertTrue(loginTestUser());
        tabs.getChildAt(2).performClick();
        StartHost.settle(0);
        assertEquals(2, pager.getCurrentItem());
        assertShows(App5Url.VIP_BASE_URL, pages.getItem(2).getView());

        started();
        route(main, AppNavigator::openRegHospitalList, App5Url.REG_HOSPITAL_LIST);
        route(main, AppNavigator::openBcWebHome, App5Url.BC_WEB_URL);
        route(main, AppNavigator::openBcWebRepo, App5Url.BC_WEB_REPO_URL);
        route(main, AppNavigator::openBcHealthInfo, App5Url.BC_HEALTHINFO_URL);
        route(main, AppNavigator::openRegMyCoupon, App5Url.REG_MY_COUPON);
    }

    @Test
    public void aTabLinkSelectsItsTabOnTheRunningMainScreen() throws Exception {
        MainActivity5.startActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<MainActivity5> main = Robolectric.buildActivity(MainActivity5.class, startedOf(started(), MainActivity5.class)).setup();
        StartHost.settle(0);
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.vp_content);
        assertEquals(0, pager.getCurrentItem());

        // the home page links to the "my" tab
        View home = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ((BaseWebFragment) shadowOf((SafeWebView) home.findViewById(R.id.swv_content)).getJavascriptInterface("android"))
                .yjk_native(new String[]{"native://center/personinfo"});
        assertSame(main.get(), launch(startedOf(started(), MainActivity5.class), main));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aTabLinkOpensANewMainScreenOnItsTab() {
        UriLinkHelper.openLink(Robolectric.buildActivity(Activity.class).setup().get(), "native://center/personinfo");
        MainActivity5 main = open(MainActivity5.class);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
    }

    /**
     * Robolectric records a started screen and keeps no task, so this starts it as Android would:
     * a running singleTask screen gets the intent in onNewIntent, any other launch mode makes a new screen.
     */
    private static MainActivity5 launch(Intent intent, ActivityController<MainActivity5> running) throws Exception {
        if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return running.newIntent(intent).get();
        }
        return Robolectric.buildActivity(MainActivity5.class, intent).setup().get();
    }

    /** The route opens the web container, which loads the page. */
    private static void route(Activity from, Consumer<Activity> open, String url) {
        open.accept(from);
        Intent intent = startedOf(started(), MovementWebActivity.class);
        assertTrue(url, intent != null);
        MovementWebActivity screen = Robolectric.buildActivity(MovementWebActivity.class, intent).setup().get();
        assertShows(url, screen.getWindow().getDecorView());
    }

    /**
     * The page's web view loaded the url (with the app's common params added before its # part):
     * it starts with the url's path and holds each of its query pairs and its # part.
     */
    private static void assertShows(String url, View page) {
        String loaded = shadowOf((SafeWebView) page.findViewById(R.id.swv_content)).getLastLoadedUrl();
        assertTrue(url + " <- " + loaded, loaded != null && loaded.startsWith(url.split("[?#]")[0]));
        for (String piece : url.substring(url.split("[?#]")[0].length()).split("[?&]")) {
            assertTrue(url + " <- " + loaded, loaded.contains(piece));
        }
    }
}
