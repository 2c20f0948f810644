/*
 * Drives the app's start under Robolectric through StartHost. Each test launches the package's
 * launcher activity, reads the intents it starts, opens them as the system would, then checks the
 * screens and the stored state they leave. The privacy screen's result reaches the splash only
 * through StartHost.acceptPrivacy or an explicit receiveResult. Work that waits on the test
 * server's replies is polled with waitUntil, because those replies arrive on other threads.
 * JobTestBase.startedOf picks one activity's intent out of the list that started returns.
 */
package com.zalvafen.vhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.http.url.App5Url;
import com.zalvafen.vhealth.module.finddoctor.fragment.FamousDocWebTabFragment;
import com.zalvafen.vhealth.module.homepage.fragment.TabHomeFragmentV2;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.module.splash.activity.GuideActivity;
import com.zalvafen.vhealth.module.splash.activity.PrivacyTipsActivity;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragmentV2;
import com.zalvafen.vhealth.module.vip.VipFragment;
import com.zalvafen.vhealth.service.MyReceiver;
import com.zalvafen.vhealth.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;

/**
 * The program's start, as StartHost runs it: the launcher's splash, the privacy
 * consent of a first start, the splash's own way on to the main screen and its four tabs, the
 * guide of a first start, the splash advert, and a pushed target kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends FreshStartTestBase {

    @Test
    public void coldStartReachesTheMainScreenWithItsFourTabs() throws Exception {
        Activity splash = StartHost.launch();
        assertTrue(splash instanceof WelcomeActivity);
        // The splash starts the privacy screen, and waitForStart polls up to 5 s for it.
        // acceptPrivacy ticks the box, taps agree and passes the result back, which is what lets
        // the splash move on.
        StartHost.acceptPrivacy(splash, StartHost.open(StartHost.waitForStart(splash, "PrivacyTipsActivity", 5)));
        // 30 s rather than 5, because the splash starts the main screen only after its own steps,
        // such as the advert's play time, have run on the looper's clock.
        MainActivity5 main = (MainActivity5) StartHost.open(StartHost.waitForStart(splash, "MainActivity5", 30));

        assertTrue("the splash closes once the main screen is up", splash.isFinishing());
        assertTrue("consent is kept once the main screen is reached", PermissionHelper.isPrivacyAllowed());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
        // Expected page classes in tab order; getItem(i) is compared index by index, and a
        // non-null getView means each page has a view once the main screen is open.
        Class<?>[] pages = {TabHomeFragmentV2.class, FamousDocWebTabFragment.class, VipFragment.class, UserCenterTabFragmentV2.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertNotNull(pages[i].getSimpleName() + " has its view", page.getView());
        }
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
        String[] labels = new String[tabs.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
        }
        assertEquals(Arrays.asList("首页", "找医生", "会员", "我的"), Arrays.asList(labels));
        assertEquals(0, pager.getCurrentItem());

        // Index 3 is the fourth tab, 我的. settle(0) runs the looper so the page change takes effect
        // before the current item is read.
        tabs.getChildAt(3).performClick();
        StartHost.settle(0);
        assertEquals(3, pager.getCurrentItem());
        View my = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        // getGlobalVisibleRect returns true only when part of the view is on screen, so this
        // checks that the page was scrolled into view, not just created.
        assertTrue("the My page is on screen", my.getGlobalVisibleRect(new Rect()));
        assertEquals("登录/注册", ((TextView) my.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void firstStartAsksForConsentAndRefusingClosesTheApp() throws Exception {
        Activity splash = StartHost.launch();
        // Read at once after launch, with no looper run, so the splash must ask for consent while
        // it is created. An empty queue would give null and fail on .intent.
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyTipsActivity.class.getName(), ask.getComponent().getClassName());
        Activity privacy = StartHost.open(ask);
        assertFalse("agree waits for the box", privacy.findViewById(R.id.tv_submit).isEnabled());

        privacy.findViewById(R.id.tv_exit).performClick();
        assertTrue(privacy.isFinishing());
        // Delivers the privacy screen's result code and data to the splash, as the system would
        // once the screen finished; settle(1) then gives the splash about a second to act on it.
        shadowOf(splash).receiveResult(ask, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        StartHost.settle(1);

        assertTrue(splash.isFinishing());
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse("no main screen without consent", started.getComponent().getClassName().endsWith("MainActivity5"));
        }
        assertFalse(PermissionHelper.isPrivacyAllowed());
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnlyAndTheSplashSkipGoesOnToTheMainScreen() throws Exception {
        Activity splash = StartHost.launch();
        StartHost.acceptPrivacy(splash, StartHost.open(StartHost.waitForStart(splash, "PrivacyTipsActivity", 5)));
        // The splash finishes on its own timing after consent, so it is polled rather than checked
        // once.
        assertTrue(waitUntil(splash::isFinishing));
        // On a first start the splash opens both the main screen and the guide; the guide is
        // opened here only to close it.
        List<Intent> opened = JobTestBase.started();
        assertNotNull(JobTestBase.startedOf(opened, MainActivity5.class));
        Intent guideStart = JobTestBase.startedOf(opened, GuideActivity.class);
        assertNotNull("the first start shows the guide", guideStart);
        Activity guide = StartHost.open(guideStart);
        assertEquals("the first start's default city", "广州市", LocationBusiness.getInstance().getDefaultCityName());
        TextView skipGuide = (TextView) guide.findViewById(R.id.fl_btn);
        assertEquals("跳过", skipGuide.getText().toString());
        skipGuide.performClick();
        assertTrue(guide.isFinishing());

        // the second start: the splash's skip, once the advert shows, goes on to the main screen
        Activity again = StartHost.launch();
        // A second launch: consent was kept by the first, so no privacy screen is awaited.
        View advert = again.findViewById(R.id.iv_ad);
        // A click listener on the advert image is taken as the sign that the advert is shown.
        assertTrue("the advert shows", waitUntil(advert::hasOnClickListeners));
        again.findViewById(R.id.tv_skip).performClick();
        assertTrue(again.isFinishing());
        // Moves the looper's clock on 5 s, past the advert's time, so a start timed to its end
        // would show up in the next list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<Intent> next = JobTestBase.started();
        assertEquals("no guide, and no second main screen once the advert's time is up", 1, next.size());
        assertNotNull(JobTestBase.startedOf(next, MainActivity5.class));
    }

    @Test
    public void theSplashShowsTheServedAdvertAndATapOpensItsLink() throws Exception {
        Activity splash = StartHost.launch();
        StartHost.acceptPrivacy(splash, StartHost.open(StartHost.waitForStart(splash, "PrivacyTipsActivity", 5)));
        ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad);
        assertTrue("the advert shows", waitUntil(ad::hasOnClickListeners));
        Bitmap picture = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        assertTrue("the stand-in's upright picture", picture.getHeight() > picture.getWidth());

        ad.performClick();
        List<Intent> opened = JobTestBase.started();
        assertNotNull(JobTestBase.startedOf(opened, MainActivity5.class));
        // its jumpUrl native://phy/index, as UriLinkHelper opens it: the body-check home page
        Intent link = JobTestBase.startedOf(opened, MovementWebActivity.class);
        // The link's WebsiteInfoBean travels in the extra "data" and carries the URL the page
        // loads.
        assertEquals(App5Url.BC_WEB_URL, ((WebsiteInfoBean) link.getSerializableExtra("data")).getUrl());
    }

    @Test
    public void aReportPushOpensTheReportListAtTheNextStartOnly() throws Exception {
        Activity first = StartHost.launch();
        StartHost.acceptPrivacy(first, StartHost.open(StartHost.waitForStart(first, "PrivacyTipsActivity", 5)));
        assertTrue(waitUntil(first::isFinishing));
        JobTestBase.started();
        assertTrue(JobTestBase.login(first, "13800000001", "test1234"));

        // the app is not running: the opened push keeps its target for the splash and starts the app
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Content type "502" with empty content; the test expects it to lead to a report-list
        // page.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"contentType\":\"502\",\"content\":\"\"}");
        // Calls the receiver directly with the application context, as a delivered broadcast
        // would. The receiver starts WelcomeActivity, whose intent is opened next.
        new MyReceiver().onReceive(first.getApplicationContext(), push);
        Activity second = StartHost.open(JobTestBase.startedOf(JobTestBase.started(), WelcomeActivity.class));
        assertTrue(waitUntil(second::isFinishing));
        Intent report = JobTestBase.startedOf(JobTestBase.started(), MovementWebActivity.class);
        assertTrue(((WebsiteInfoBean) report.getSerializableExtra("data")).getUrl().endsWith("action=reportList"));

        // The third start, from the launcher: the kept target must not open again, and the login
        // must survive.
        Activity third = StartHost.launch();
        assertTrue(waitUntil(third::isFinishing));
        List<Intent> opened = JobTestBase.started();
        assertNotNull(JobTestBase.startedOf(opened, MainActivity5.class));
        assertNull(JobTestBase.startedOf(opened, MovementWebActivity.class));
        assertFalse("the user is still logged in", LoginManager.isLoggedOut());
    }

    /** Runs the main looper, its clock moving with real time, until done answers true (20 s at most). */
    private static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs the looper via settle(0) and sleeps 50 ms, so both the looper's clock
        // and real time move while replies come in on other threads.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            StartHost.settle(0);
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turns true at the deadline still
        // counts.
        return done.getAsBoolean();
    }
}
