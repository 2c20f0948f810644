/*
 * Runs the update flow against the test server's apkVersions data. A quiet check reports the newer
 * version through its callback, and the update dialog opened with it shows that version and
 * downloads the package. The About page's check either opens the update screen or reports the
 * newest version. Tests edit the first apkVersions record beforehand to make the update forced or
 * to match the installed version code. Each screen is built from the intent the previous step
 * started.
 */
package com.zalvafen.vhealth.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.module.main.activity.UpdateDialogActivity;
import com.zalvafen.vhealth.ui.activities.UpdateApkActivity;
import com.zalvafen.vhealth.ui.activities.user.AboutActivity;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util3.AppInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 6: the update check asks the server for its latest version; the update dialog shows a newer
 * one and downloads the package from the server, and refuses to install one not signed like the
 * app; on the About page's check, a forced update asks to quit on back, an optional one offers to
 * skip, and at the newest version it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends JobTestBase {

    private Activity host;

    @Before
    public void setUp() {
        // A bare activity gives the checks and launch helpers a context and a caller to start
        // screens from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionOpensTheDialogWhichDownloadsFromTheServer() {
        // One-element array so the anonymous callback can hand the version back to the test.
        final Version[] found = new Version[1];
        // With setShowDialog(false) the result comes back through the callback; if onUpdateFailed
        // runs instead, found[0] stays null and the wait below fails.
        new UpdateChecker.UpdateCheckBuilder().setContext(host).setShowDialog(false).check(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateFound(Version version) {
                found[0] = version;
            }

            @Override
            public void onUpdateFailed(Version version) {
            }
        });
        assertTrue(waitFor(() -> found[0] != null));
        assertEquals(1400, found[0].getVer());

        // as the main screen opens it
        ActivityLauncher.launchFormActivity(host, UpdateDialogActivity.class, found[0], "MainActivity");
        Intent intent = startedOf(started(), UpdateDialogActivity.class);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        assertEquals("5.0.1", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_version_description)).getText().toString());

        // Storage permissions are granted and a connected Wi-Fi network is set up, so the update
        // tap meets both conditions as a device with them would.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(dialog.findViewById(R.id.tv_version_update));
        // the storage permissions' rationale first: the user agrees
        final DialogFragment[] notice = new DialogFragment[1];
        // The lambda stores the fragment found under the noticeDialogF tag, so the test can tap
        // inside its dialog once the wait succeeds.
        assertTrue(waitFor(() -> (notice[0] = (DialogFragment) dialog.getFragmentManager().findFragmentByTag("noticeDialogF")) != null));
        tap(notice[0].getDialog().findViewById(R.id.tv_left));
        // the stand-in's package is no APK of this app: downloaded whole, then refused
        String refused = dialog.getString(R.string.apk_download_fail);
        // The wait passes only once the toast shows the apk_download_fail text; after the refusal
        // the dialog stays open.
        assertTrue(waitFor(() -> refused.equals(toast())));
        assertFalse(dialog.isFinishing());

        tap(dialog.findViewById(R.id.iv_version_update_close));
        assertTrue(dialog.isFinishing());
        assertFalse(PrefsStore.getInstance().getString("CURRENTTIME_CLOSEDIALOG").isEmpty());
    }

    /** The About page (settings, About) after a tap on its update check. */
    private AboutActivity tapCheckOnAboutPage() {
        // The about link lands on the settings screen; its About row then opens AboutActivity,
        // where ts_update starts the check.
        UriLinkHelper.openLink(host, "native://common/about");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, startedOf(started(), SettingActivity.class)).setup().get();
        tap(settings.findViewById(R.id.rl_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, startedOf(started(), AboutActivity.class)).setup().get();
        tap(about.findViewById(R.id.ts_update));
        return about;
    }

    /** The About page's check opens the update screen. */
    private UpdateApkActivity checkFromAboutPage() {
        tapCheckOnAboutPage();
        final Intent[] update = new Intent[1];
        // The check replies asynchronously, so the update screen's intent is polled for; the
        // assertion after it catches a check that never opened one.
        waitFor(() -> (update[0] = startedOf(started(), UpdateApkActivity.class)) != null);
        assertNotNull(update[0]);
        return Robolectric.buildActivity(UpdateApkActivity.class, update[0]).setup().get();
    }

    @Test
    public void forcedUpdateAsksToQuitOnBackAndOptionalOffersToSkip() {
        UpdateApkActivity optional = checkFromAboutPage();
        // Back on an optional update shows a dialog that is not a ConfirmDialog2, the one offering
        // to skip.
        optional.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog skip = ShadowDialog.getLatestDialog();
        assertTrue(skip.isShowing());
        assertFalse(skip instanceof ConfirmDialog2);

        // Setting isOptional to 1 on the first record turns the next check into the forced flow.
        server.engine().collection("apkVersions").get(0).getAsJsonObject().addProperty("isOptional", 1);
        UpdateApkActivity forced = checkFromAboutPage();
        forced.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit instanceof ConfirmDialog2);
        assertTrue(quit.isShowing());
        // The quit confirmation is showing and the activity is still open, so back alone does not
        // leave a forced update.
        assertFalse(forced.isFinishing());
    }

    @Test
    public void aboutPageCheckAtTheNewestVersionSaysSo() {
        // The server's latest version now equals the installed version code, so no newer version
        // exists.
        server.engine().collection("apkVersions").get(0).getAsJsonObject().addProperty("ver", AppInfoUtils.getVersionCode(host));
        AboutActivity about = tapCheckOnAboutPage();
        String newest = about.getString(R.string.is_newest_version);
        // The last toast is the assertion's message, so a failure shows what was said instead.
        assertTrue(toast(), waitFor(() -> newest.equals(toast())));
        assertNull(startedOf(started(), UpdateApkActivity.class));
    }
}
