/*
 * Drives WebViewActivity under Robolectric. Three tests start it the way ActivitySwitcher.openUrl
 * does, from a throwaway host activity, then build the started intent with open(...). They then
 * work the page's WebViewClient, its JavaScript interface or its key handling directly. The last
 * test builds the activity from hand-made intents with cmd and isNew extras, and clears the static
 * isNewFlag afterwards.
 */
package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.activities.main.MainActivity;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's general web page (WebViewActivity, as ActivitySwitcher.openUrl opens it): a logged-in
 * user's tap on a link that asks for a login opens that link; a command link without a value, the
 * page's own back call, and keys other than back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewLinkJobTest extends JobTestBase {

    /**
     * The session is filled in before the page opens, so the page's WebViewClient sees a logged-in
     * user when the link arrives.
     */
    @Test
    public void aLoggedInUsersTapOnALoginLinkOpensIt() {
        // the state the login screen (LoginFragment) leaves on a login
        UserManager.getInstance().setPhoneNumber("13800000001");
        UserManager.getInstance().setPassword("test1234");
        UserManager.getInstance().setLoggedIn(true);
        ActivitySwitcher.openUrl(Robolectric.buildActivity(Activity.class).setup().get(),
                base + "/h5/app/index.html", "活动");
        WebViewActivity screen = open(WebViewActivity.class);
        WebView webView = (WebView) screen.findViewById(R.id.webview);

        // The need_yjk_login query is what makes this a link asking for a login. Calling
        // shouldOverrideUrlLoading directly plays the tap, and the link itself must end up as the
        // last loaded URL.
        String link = base + "/h5/app/order.html?need_yjk_login=1";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePagesBackCallFromItsBridgeThreadClosesThePage() throws Exception {
        ActivitySwitcher.openUrl(Robolectric.buildActivity(Activity.class).setup().get(),
                base + "/h5/app/index.html", "活动");
        WebViewActivity screen = open(WebViewActivity.class);
        WebView webView = (WebView) screen.findViewById(R.id.webview);
        // The activity object itself is registered as the page's interface named android, so the
        // cast yields what the page's script calls.
        WebViewActivity android = (WebViewActivity) shadowOf(webView).getJavascriptInterface("android");

        final Throwable[] failure = new Throwable[1];
        // back() runs on a plain thread, as a page's bridge call does. Any throwable is kept in
        // the array so it can be asserted after join instead of being lost on that thread.
        Thread bridge = new Thread(() -> {
            try {
                android.back();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failure[0]);
        // Finishing is awaited rather than checked once, because the close may reach the activity
        // only after the bridge thread has ended.
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void aCommandLinkWithoutAValueIsDropped() {
        ActivitySwitcher.openUrl(Robolectric.buildActivity(Activity.class).setup().get(),
                base + "/h5/app/index.html", "活动");
        WebViewActivity screen = open(WebViewActivity.class);
        WebView webView = (WebView) screen.findViewById(R.id.webview);

        // A command link with no value must be consumed (true) without any activity being started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yjkcmd://home"));
        assertTrue(startedClasses().isEmpty());
    }

    @Test
    public void aKeyOtherThanBackLeavesThePageAsItIs() {
        Intent pay = new Intent(app(), WebViewActivity.class)
                .putExtra("url", base + "/h5/app/index.html").putExtra("cmd", "在线支付");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        // Volume down must leave the pay command page open; the back key after it is the contrast
        // that does finish it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        // With isNew set, a non-back key must still not start MainActivity. The started() call
        // after the build keeps starts made by the build itself out of the check.
        Intent isNew = new Intent(app(), WebViewActivity.class)
                .putExtra("url", base + "/h5/app/index.html").putExtra("isNew", true);
        try {
            screen = Robolectric.buildActivity(WebViewActivity.class, isNew).setup().get();
            started();
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertNull(startedOf(started(), MainActivity.class));
        } finally {
            // isNewFlag is static and outlives the activity, so it is cleared in finally even when
            // an assertion fails, keeping it out of later tests.
            WebViewActivity.isNewFlag = false;
        }
    }
}
