package com.zalvafen.vhealth.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.web.bridge.JsBridge;
import com.zalvafen.vhealth.module.base.fragment.BaseWebFragment;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.module.main.activity.SubActivity;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.ui.activities.user.vip.VipActivity;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/**
 * Jobs 69-71: the in-app link router, the web container it opens, and the page's calls into the
 * app through the JS interfaces the container registers (android, JsBridge; the okjsbridge
 * handlers: JsBridgeHandlersTest); plus the router's branches (bad link, unknown scheme,
 * login-required links, a change-city link for a city the region store lacks).
 */
@RunWith(RobolectricTestRunner.class)
public class UriLinkHelperTest extends JobTestBase {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // LoginManager.startLogin opens the password screen on a device marked as a dev device
        File marker = new File(Environment.getExternalStorageDirectory(), "EHealth/I_AM_DEV_DEVICE");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
    }

    @Test
    public void webLinkOpensTheContainerAndThePageCallsTheAppThroughItsInterfaces() {
        String page = base + "/h5/app/index.html#/";
        UriLinkHelper.openLink(host, page, "首页");
        Intent intent = startedOf(started(), MovementWebActivity.class);
        assertNotNull(intent);

        ActivityController<MovementWebActivity> controller = Robolectric.buildActivity(MovementWebActivity.class, intent).setup();
        SafeWebView webView = (SafeWebView) controller.get().findViewById(R.id.swv_content);
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page.substring(0, page.indexOf('#'))));

        // the page's yjk_native: a native link, then a new tab
        BaseWebFragment android = (BaseWebFragment) shadowOf(webView).getJavascriptInterface("android");
        android.yjk_native(new String[]{"native://common/msgcenter"});
        Intent sub = startedOf(started(), SubActivity.class);
        assertEquals(4105, sub.getIntExtra("fragment_type", 0));
        android.yjk_native(new String[]{"newTabPage", "https://h5.example/tab.html"});
        assertNotNull(startedOf(started(), MovementWebActivity.class));

        // the JsBridge callbacks: the page asks for login
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        bridge.login();
        final List<String> opened = new java.util.ArrayList<>();
        waitFor(() -> {
            opened.addAll(startedClasses());
            return opened.contains(YjkLoginActivity.class.getName());
        });
        assertTrue(opened.contains(YjkLoginActivity.class.getName()));

        // the page's title goes to the title bar; its back control leaves the page
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "预约挂号");
        assertEquals("预约挂号", ((TextView) controller.get().findViewById(R.id.tvTitle)).getText().toString());
        tap(controller.get().findViewById(R.id.ivBack));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void badLinksAndOtherSchemesOpenNoScreen() {
        UriLinkHelper.openLink(host, "no link at all");
        assertEquals("不支持的链接：no link at all", toast());
        UriLinkHelper.openLink(host, "ftp://files.example/a.pdf");
        UriLinkHelper.openLink(host, "native://nowhere/index");
        settle();
        assertTrue(startedClasses().isEmpty());

        // inside a page, a link of another scheme goes to the system browser
        assertTrue(UriLinkHelper.shouldOverrideUrl(host, "weixin://dl/business", null));
        List<Intent> intents = started();
        assertEquals(Intent.ACTION_VIEW, intents.get(0).getAction());
        assertEquals("weixin://dl/business", intents.get(0).getDataString());
        // web links stay in the page unless the page says so
        assertFalse(UriLinkHelper.shouldOverrideUrl(host, "https://h5.example/a.html", null));
    }

    @Test
    public void aHospitalLinkWithoutItsIdOpensNoScreen() {
        UriLinkHelper.openLink(host, "native://register/hospitaldetail");
        assertTrue(startedClasses().isEmpty());
    }

    @Test
    public void aNativeLinkWithoutAuthorityOpensNoScreen() {
        UriLinkHelper.openLink(host, "native:index");
        assertTrue(startedClasses().isEmpty());
    }

    @Test
    public void loginRequiredLinksAskForLoginFirst() {
        UriLinkHelper.openLink(host, "native://vip/index");
        List<String> opened = startedClasses();
        assertEquals(1, opened.size());
        assertEquals(YjkLoginActivity.class.getName(), opened.get(0));
        closeLoginScreen();

        // a page link marked need_yjk_login=1 is held back while logged out
        assertTrue(UriLinkHelper.shouldOverrideUrl(host, "https://h5.example/order.html?need_yjk_login=1", null));
        assertEquals(YjkLoginActivity.class.getName(), startedClasses().get(0));
        closeLoginScreen();

        assertTrue(loginTestUser());
        started();
        UriLinkHelper.openLink(host, "native://vip/index");
        assertNotNull(startedOf(started(), VipActivity.class));
        assertFalse(UriLinkHelper.shouldOverrideUrl(host, "https://h5.example/order.html?need_yjk_login=1", null));
        assertNull(startedOf(started(), YjkLoginActivity.class));
    }

    @Test
    public void aChangeCityLinkForACityTheRegionStoreLacksKeepsTheCity() {
        String city = LocationManager.getInstance().getCityId();
        UriLinkHelper.openLink(host, "native://common/changeCityNotice?cityId=999999&provinceId=999");
        assertEquals(city, LocationManager.getInstance().getCityId());
    }

    /** The login screen lets a new one open once it is gone. */
    private static void closeLoginScreen() {
        Robolectric.buildActivity(YjkLoginActivity.class).setup().destroy();
    }
}
