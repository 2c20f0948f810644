/*
 * Logs in through JobTestBase, drives the wallet and welfare screens under Robolectric, and checks
 * what they show or what the server's wallet holds afterwards. The pay-password test runs one
 * change screen through local refusals, then a server refusal, then a success. The stored pin is
 * read from the server after each round trip, to show that only the last one changed it.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.welfare.BCWelfareHomeActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50: the wallet home shows the server's balance (a user without a wallet is sent back), and
 * changing the pay password is refused by the screen's checks and by the server for a wrong old
 * password; job 40: the welfare-bean home shows the user's welfare account; job 54: the telecom
 * points link opens the entrance the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends JobTestBase {

    /**
     * Reads the first seeded wallet, which belongs to the test user.
     */
    private String walletPin() {
        return server.engine().collection("wallets").get(0).getAsJsonObject().get("password4pay").getAsString();
    }

    @Test
    public void walletHomeShowsTheBalanceAndThePayPasswordChangeIsChecked() {
        assertTrue(loginTestUser());
        WalletHomeActivity home = openWalletHome("￥88.50");

        tap(home.findViewById(R.id.ts_setting));
        WalletSettingActivity setting = open(WalletSettingActivity.class);
        tap(setting.findViewById(R.id.ts_modified_password));
        WalletPayPasswordActivity change = open(WalletPayPasswordActivity.class);
        EditText origin = (EditText) change.findViewById(R.id.et_origin_password);
        EditText fresh = (EditText) change.findViewById(R.id.et_new_password);
        // Each row is the old password, the new password and the name of the string resource its
        // toast should show: empty old, four-digit old, empty new, then a five-digit new.
        String[][] refused = {{"", "", "user_origin_password_null"}, {"1234", "", "user_origin_password_length"},
                {"123456", "", "user_new_password_null"}, {"123456", "98765", "user_new_password_length"}};
        for (String[] c : refused) {
            origin.setText(c[0]);
            fresh.setText(c[1]);
            tap(change.findViewById(R.id.btn_confirm));
            // Looking the resource up by name lets the table hold names, and the name doubles as
            // the assertion message to identify a failing row.
            int id = change.getResources().getIdentifier(c[2], "string", change.getPackageName());
            // These refusals happen synchronously, so the toast is read right after the tap with
            // no wait.
            assertEquals(c[2], change.getString(id), toast());
        }

        origin.setText("111111");
        fresh.setText("987654");
        tap(change.findViewById(R.id.btn_confirm));
        // Six digits on both sides pass the screen's checks, so the wrong old password is refused
        // by the server and the pin stays 123456.
        assertTrue(waitFor(() -> "原支付密码错误".equals(toast())));
        assertEquals("123456", walletPin());

        origin.setText("123456");
        // Only the old password changes here; the new field still holds 987654 from the step
        // before.
        tap(change.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(change::isFinishing));
        assertEquals("987654", walletPin());
    }

    @Test
    public void aUserWithoutAWalletIsSentBackFromTheWalletHome() {
        // The second seeded user has no wallet.
        assertTrue(login(app(), "13800000002", "Pass5678"));
        WalletHomeActivity.startActivity(app());
        WalletHomeActivity home = open(WalletHomeActivity.class);
        // The home finishes on its own once the server reports no wallet, so the wait is on
        // isFinishing.
        assertTrue(waitFor(home::isFinishing));
        assertEquals(home.getString(R.string.user_wallet_unactivate), toast());
    }

    @Test
    public void welfareBeanHomeShowsTheUsersWelfareAccount() {
        assertTrue(loginTestUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/fulidou");
        BCWelfareHomeActivity home = open(BCWelfareHomeActivity.class);
        TextView company = (TextView) home.findViewById(R.id.tv_address);
        // The company name arrives from the server after the screen opens, so it is waited for;
        // the name and masked phone are then already set.
        assertTrue(waitFor(() -> "示例科技有限公司".equals(company.getText().toString())));
        assertEquals("测试用户", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("138****0001", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void telecomPointsOpenTheEntranceTheServerNames() {
        assertTrue(loginTestUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/jifen");
        final Intent[] web = new Intent[1];
        // The web screen starts only after the server names the entrance. The wait polls the
        // started intents, and the one-element array carries the match out of the lambda, which
        // cannot assign a local.
        assertTrue(waitFor(() -> (web[0] = startedOf(started(), MovementWebActivity.class)) != null));
        assertEquals("https://jf.telecom.example/wall/index.html", ((WebsiteInfoBean) web[0].getSerializableExtra("data")).getUrl());
    }
}
