package com.zalvafen.vhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.finddoctor.fragment.FamousDocWebTabFragment;
import com.zalvafen.vhealth.module.homepage.fragment.TabHomeFragmentV2;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.splash.activity.PrivacyTipsActivity;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.module.userinfo.fragment.UserCenterTabFragmentV2;
import com.zalvafen.vhealth.module.vip.VipFragment;
import com.zalvafen.vhealth.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The program's start (issue 16), as StartHost runs it: the launcher's splash, the privacy
 * consent of a first start, the splash's own way on to the main screen and its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends FreshStartTestBase {

    @Test
    public void coldStartReachesTheMainScreenWithItsFourTabs() throws Exception {
        Activity splash = StartHost.launch();
        assertTrue(splash instanceof WelcomeActivity);
        StartHost.acceptPrivacy(splash, StartHost.open(StartHost.waitForStart(splash, "PrivacyTipsActivity", 5)));
        MainActivity5 main = (MainActivity5) StartHost.open(StartHost.waitForStart(splash, "MainActivity5", 30));

        assertTrue("the splash closes once the main screen is up", splash.isFinishing());
        assertTrue("consent is kept once the main screen is reached", PermissionHelper.isPrivacyAllowed());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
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

        tabs.getChildAt(3).performClick();
        StartHost.settle(0);
        assertEquals(3, pager.getCurrentItem());
        View my = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertTrue("the My page is on screen", my.getGlobalVisibleRect(new Rect()));
        assertEquals("登录/注册", ((TextView) my.findViewById(R.id.tv_login)).getText().toString());
    }

    @Test
    public void firstStartAsksForConsentAndRefusingClosesTheApp() throws Exception {
        Activity splash = StartHost.launch();
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyTipsActivity.class.getName(), ask.getComponent().getClassName());
        Activity privacy = StartHost.open(ask);
        assertFalse("agree waits for the box", privacy.findViewById(R.id.tv_submit).isEnabled());

        privacy.findViewById(R.id.tv_exit).performClick();
        assertTrue(privacy.isFinishing());
        shadowOf(splash).receiveResult(ask, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        StartHost.settle(1);

        assertTrue(splash.isFinishing());
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse("no main screen without consent", started.getComponent().getClassName().endsWith("MainActivity5"));
        }
        assertFalse(PermissionHelper.isPrivacyAllowed());
    }
}
