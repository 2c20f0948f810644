/*
 * Drives the login flows through LoginManager against the test server, from a bare host activity
 * that each test builds anew. LoginManager.startLogin takes one of two paths, depending on a
 * marker file on external storage: without it, the carrier's one-tap sign-in; with it, the
 * password screen YjkLoginActivity. The auto-login tests first log in the test user, then alter
 * the saved state (the login stamp or the saved login type) to reach each branch, and Outcome
 * records which LoginListener callback ran. Started screens are read from started() and built with
 * Robolectric, since under Robolectric a start is only recorded.
 */
package com.zalvafen.vhealth.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.ui.activities.user.ForgetPasswordActivity;
import com.zalvafen.vhealth.ui.activities.user.SettingActivity;
import com.zalvafen.vhealth.ui.activities.user.YjkLoginActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Jobs 10-13: one-tap login, the password login screen with its own checks and the server's
 * answer, the silent auto-login with its cool-down and 7-day window, and logging out from the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTestBase {

    /**
     * A plain Activity, used only as the context for startLogin, autoLogin and openLink; it is
     * built in setUp so each test has its own.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Creates EHealth/I_AM_DEV_DEVICE under external storage. mkdirs comes first because
     * createNewFile throws when the folder is missing, and an existing file is left as it is.
     */
    private static void markDevDevice() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "EHealth/I_AM_DEV_DEVICE");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
    }

    @Test
    public void oneTapLoginWithoutACarrierGrantLeavesTheUserLoggedOut() {
        // The marker must be absent for startLogin to take the one-tap path.
        new File(Environment.getExternalStorageDirectory(), "EHealth/I_AM_DEV_DEVICE").delete();
        // no carrier keys here: the sign-in fails with a plain message, not a Java exception's text
        LoginManager.startLogin(host);
        // Passing toast() as the message means a timeout shows what the latest toast actually
        // held.
        assertTrue(toast(), waitFor(() -> "授权服务未初始化!".equals(toast())));
        assertTrue(LoginManager.isLoggedOut());
        // No screen is started when the grant fails.
        assertTrue(startedClasses().isEmpty());
    }

    @Test
    public void passwordLoginScreenChecksTheFieldsThenLogsInWithTheServersAnswer() throws Exception {
        markDevDevice();
        LoginManager.startLogin(host);
        Intent intent = startedOf(started(), YjkLoginActivity.class);
        assertNotNull(intent);
        YjkLoginActivity screen = Robolectric.buildActivity(YjkLoginActivity.class, intent).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.et_phone);
        EditText password = (EditText) screen.findViewById(R.id.et_pass);
        // login waits for the licence box
        assertFalse(screen.findViewById(R.id.tv_login).isEnabled());
        ((CheckBox) screen.findViewById(R.id.cb_license)).setChecked(true);
        assertTrue(screen.findViewById(R.id.tv_login).isEnabled());
        phone.setText("13800000002");

        // First tap: the password is empty, which is caught before any request.
        tap(screen.findViewById(R.id.tv_login));
        assertEquals(screen.getString(R.string.user_password_not_null), toast());

        // a password outside the rules is not sent; the dialog offers the reset screen
        password.setText("pass5678");
        tap(screen.findViewById(R.id.tv_login));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("密码须为8-13位，含大写字母、小写字母和数字", ((TextView) dialog.findViewById(R.id.titletext)).getText().toString());
        dialog.dismiss();

        password.setText("Wrong5678");
        tap(screen.findViewById(R.id.tv_login));
        assertTrue(toast(), waitFor(() -> "账号或密码错误".equals(toast())));
        assertTrue(LoginManager.isLoggedOut());

        password.setText("Pass5678");
        tap(screen.findViewById(R.id.tv_login));
        // Success both stores the login and finishes the screen; the wait holds until both are
        // true.
        assertTrue(waitFor(() -> !LoginManager.isLoggedOut() && screen.isFinishing()));
        assertEquals("13800000002", LoginManager.getPhoneNumber());
        assertEquals("13800000002", LoginManager.getLastLoginPhone());
        // the login reports this device's push registration for the user
        assertTrue(waitFor(() -> hasPushToken("13800000002")));
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatTheLoginScreenTakes() throws Exception {
        markDevDevice();
        LoginManager.startLogin(host);
        YjkLoginActivity screen = Robolectric.buildActivity(YjkLoginActivity.class, startedOf(started(), YjkLoginActivity.class)).setup().get();
        tap(screen.findViewById(R.id.tv_forget));
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.etnumber)).setText("13800000002");
        View getCode = forget.findViewById(R.id.open_setmeal_tv_getcode);
        tap(getCode);
        // the code has come once the button counts down
        assertTrue(waitFor(() -> !getCode.isEnabled()));
        ((EditText) forget.findViewById(R.id.etcode)).setText("654321");
        ((EditText) forget.findViewById(R.id.etpwd)).setText("Fresh2468");
        tap(forget.findViewById(R.id.confirm_forget_password));
        assertTrue(waitFor(forget::isFinishing));
        // The old password now fails against the server, before the login screen tries the new
        // one.
        assertFalse(login(app(), "13800000002", "Pass5678"));

        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) screen.findViewById(R.id.et_pass)).setText("Fresh2468");
        ((CheckBox) screen.findViewById(R.id.cb_license)).setChecked(true);
        tap(screen.findViewById(R.id.tv_login));
        assertTrue(waitFor(() -> !LoginManager.isLoggedOut() && screen.isFinishing()));
        assertEquals("13800000002", LoginManager.getPhoneNumber());
    }

    /**
     * Scans the engine's pushTokens collection for an entry whose phoneNumber matches.
     */
    private boolean hasPushToken(String phone) {
        for (JsonElement e : server.engine().collection("pushTokens")) {
            if (phone.equals(e.getAsJsonObject().get("phoneNumber").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records which LoginListener callback ran last. what stays null until one does, and onFinish,
     * the skip, writes "skipped".
     */
    private static final class Outcome implements LoginListener {
        String what;
        UnifiedLoginResult result;

        @Override
        public void onFailure() {
            what = "failure";
        }

        @Override
        public void onSuccess(UnifiedLoginResult result) {
            what = "success";
            this.result = result;
        }

        @Override
        public void onFinish() {
            what = "skipped";
        }
    }

    @Test
    public void autoLoginRenewsTheSavedLoginOnceWithinItsCoolDown() {
        assertTrue(loginTestUser());
        String token = LoginManager.getAccessToken2();

        Outcome first = new Outcome();
        LoginManager.autoLogin(host, first);
        // waitFor's answer is not checked; a timeout leaves what null and fails the next
        // assertion.
        waitFor(() -> first.what != null);
        assertEquals("success", first.what);
        // A new access token shows that the saved login was renewed, not just reused.
        assertNotEquals(token, LoginManager.getAccessToken2());
        assertEquals("13800000001", first.result.getUserInfo().getPhoneNumber());

        Outcome second = new Outcome();
        LoginManager.autoLogin(host, second);
        // Read with no wait: within the cool-down, autoLogin calls onFinish before it returns.
        assertEquals("skipped", second.what);
    }

    @Test
    public void autoLoginRefusesALoginOlderThanSevenDays() {
        assertTrue(loginTestUser());
        // the stamp the login wrote, 8 days older (the app reads the time on its own clock)
        long stamp = PrefsStore.getInstance().getLong("LoginStampV2", 0);
        // 8 * 24 * 3600 * 1000L = 691,200,000 ms, one day beyond seven days (604,800,000 ms); the
        // long factor makes the last multiplication long.
        PrefsStore.getInstance().putLong("LoginStampV2", stamp - 8 * 24 * 3600 * 1000L);
        Outcome outcome = new Outcome();
        LoginManager.autoLogin(host, outcome);
        // The refusal comes back before autoLogin returns, so no wait is needed.
        assertEquals("failure", outcome.what);
    }

    @Test
    public void autoLoginWithoutASavedLoginTypeFails() {
        assertTrue(loginTestUser());
        // a saved login whose user info carries no login type
        JsonObject saved = new Gson().toJsonTree(LoginManager.getSavedLoginResult()).getAsJsonObject();
        saved.getAsJsonObject("userInfo").remove("loginType");
        LoginManager.saveLoginResult(new Gson().fromJson(saved, UnifiedLoginResult.class));
        Outcome outcome = new Outcome();
        LoginManager.autoLogin(host, outcome);
        assertEquals("failure", outcome.what);
    }

    @Test
    public void logoutFromSettingsClearsTheLogin() {
        assertTrue(loginTestUser());
        UriLinkHelper.openLink(host, "native://common/setting");
        Intent intent = startedOf(started(), SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Logout clears the login and the token and finishes the screen at once; the user info is
        // cleared only after settle has run the looper.
        tap(settings.findViewById(R.id.btn_logout));
        assertTrue(LoginManager.isLoggedOut());
        assertEquals("", LoginManager.getAccessToken2());
        assertTrue(settings.isFinishing());
        settle();
        assertNull(LoginManager.getUserInfo());
        // The default is true, so false means the quick-login flag was written as false.
        assertFalse(PrefsStore.getInstance().getBoolean("hasQuick", true));
    }
}
