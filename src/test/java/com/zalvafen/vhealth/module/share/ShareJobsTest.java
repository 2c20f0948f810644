package com.zalvafen.vhealth.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.share.activity.ShareSoftActivity;
import com.zalvafen.vhealth.module.share.old.ShareOptionsDialog;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs 66 and 67: share the app (native://common/perShare opens ShareSoftActivity) and share a
 * page (native://common/share opens ShareOptionsDialog, whose channels go through ShareHelper to
 * WeChat and QQ); the app's share opens the same dialog with the app's link. Here neither app is
 * installed, so the shares stop there; the link can be copied.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends JobTestBase {

    /** A tap after the share buttons' own double-tap guard (400 ms of uptime) has passed. */
    private static void press(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareTheAppAsksForWeChatAndCopiesItsLink() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://common/perShare");
        Robolectric.buildActivity(ShareSoftActivity.class, startedOf(started(), ShareSoftActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareOptionsDialog);
        assertTrue(dialog.isShowing());

        // WeChat is not installed: the app says so and the dialog stays
        press(dialog.findViewById(R.id.ll_weixin));
        assertEquals("请安装微信！", toast());
        assertTrue(dialog.isShowing());
        assertTrue(started().isEmpty());

        press(dialog.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.portal.example/?view=public/client_download",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAPageOffersItsChannelsAndCopiesTheLink() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://weixin.health-service.example/phy/?module=product&id=7";
        String link = "native://common/share?title=体检套餐&content=春季特惠&imageUrl=https://img.example/a.png&relUrl="
                + android.net.Uri.encode(page);
        UriLinkHelper.openLink(host, link);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareOptionsDialog);
        assertTrue(dialog.isShowing());
        for (int id : new int[]{R.id.ll_weixin, R.id.ll_weixin_friend, R.id.ll_qq, R.id.ll_qq_zone}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // The row a user taps shows its word and takes room on the screen
        ViewGroup qq = (ViewGroup) dialog.findViewById(R.id.ll_qq);
        assertEquals("QQ", ((TextView) qq.getChildAt(0)).getText().toString());
        assertTrue(qq.getHeight() > 0);

        // WeChat is not installed: nothing is sent and the dialog stays
        press(dialog.findViewById(R.id.ll_weixin));
        assertTrue(dialog.isShowing());
        assertTrue(started().isEmpty());
        // QQ is not installed: ShareHelper says so, the dialog closes
        press(dialog.findViewById(R.id.ll_qq));
        assertEquals("检测到你没有安装QQ,请先安装QQ", toast());
        assertFalse(dialog.isShowing());

        UriLinkHelper.openLink(host, link);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        press(again.findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", toast());
        assertFalse(again.isShowing());
    }
}
