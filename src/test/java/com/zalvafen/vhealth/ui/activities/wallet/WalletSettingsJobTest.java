/*
 * Logs in, opens the wallet home so the wallet is read from the server, and goes through its
 * settings to the find-password and no-password-limit screens. Each test walks one screen from a
 * local refusal to a server refusal to a success. The server's first wallet is read after each
 * server step to show that only the success changed it. The limit is kept in fen, so 100 yuan is
 * stored as 10000.
 */
package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.storage.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50, the wallet settings: finding the pay password with an SMS code sent to the wallet's
 * phone (a wrong code is refused by the server), and setting the no-password limit (50 to 200 yuan
 * in tens, confirmed with the pay password); both change the server's wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsJobTest extends JobTestBase {

    private JsonObject wallet() {
        // The first seeded wallet is the test user's.
        return server.engine().collection("wallets").get(0).getAsJsonObject();
    }

    /** The wallet home (which reads the wallet from the server), then its settings. */
    private WalletSettingActivity openSettings() {
        assertTrue(loginTestUser());
        WalletHomeActivity home = openWalletHome("￥88.50");
        tap(home.findViewById(R.id.ts_setting));
        return open(WalletSettingActivity.class);
    }

    @Test
    public void findPasswordSendsACodeToTheWalletPhoneAndResetsThePinWithIt() {
        WalletSettingActivity setting = openSettings();
        tap(setting.findViewById(R.id.ts_forget));
        WalletFindPasswordActivity find = open(WalletFindPasswordActivity.class);
        // The wallet's phone is shown masked, with the middle four digits hidden.
        assertEquals("138****0001", ((TextView) find.findViewById(R.id.tv_phone)).getText().toString());

        tap(find.findViewById(R.id.btn_valid));
        assertTrue(waitFor(() -> find.getString(R.string.user_valid_code_sent).equals(toast())));
        JsonArray sent = server.engine().collection("smsCodes");
        // Exactly one code was sent, to the wallet's phone rather than a typed one.
        assertEquals(1, sent.size());
        assertEquals("13800000001", sent.get(0).getAsJsonObject().get("phoneNumber").getAsString());

        EditText fresh = (EditText) find.findViewById(R.id.et_new_password);
        EditText code = (EditText) find.findViewById(R.id.et_valid);
        fresh.setText("987654");
        tap(find.findViewById(R.id.btn_confirm));
        // An empty code is refused by the screen before any request, so the toast is read at once.
        assertEquals(find.getString(R.string.user_valid_code_not_null), toast());

        code.setText("000000");
        tap(find.findViewById(R.id.btn_confirm));
        // The server checks the code; with a wrong one the pay password stays 123456.
        assertTrue(waitFor(() -> "验证码错误".equals(toast())));
        assertEquals("123456", wallet().get("password4pay").getAsString());

        code.setText("123456");
        tap(find.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(find::isFinishing));
        assertEquals("987654", wallet().get("password4pay").getAsString());
    }

    @Test
    public void noPasswordLimitIsCheckedAndSetWithThePayPassword() {
        WalletSettingActivity setting = openSettings();
        tap(setting.findViewById(R.id.ts_no_password));
        WalletNonPassPayActivity limit = open(WalletNonPassPayActivity.class);
        EditText money = (EditText) limit.findViewById(R.id.et_money);
        EditText pin = (EditText) limit.findViewById(R.id.et_pay_pass);
        // the seed wallet's 2000 cents: 20 yuan, under the screen's lowest limit
        assertEquals("20", money.getText().toString());
        pin.setText("123456");
        tap(limit.findViewById(R.id.btn_confirm));
        assertEquals(limit.getString(R.string.user_non_pass_hint), toast());

        money.setText("100");
        pin.setText("111111");
        tap(limit.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        // The wrong password leaves the server's limit at 2000.
        assertEquals("2000", wallet().get("noPasswordLimit").getAsString());

        pin.setText("123456");
        tap(limit.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(limit::isFinishing));
        assertEquals("10000", wallet().get("noPasswordLimit").getAsString());
        // The success also updates the in-memory wallet, so screens reading AppState see the new
        // 10000.
        assertEquals(10000, AppState.getWallet().getNoPasswordLimit());
    }
}
