package com.zalvafen.vhealth.ui.activities.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.storage.AppState;
import com.zalvafen.vhealth.ui.activities.user.pay.PayResultActivityNew;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50, opening and closing the wallet: a user without a wallet goes from the My tab's wallet
 * entry to the registration screen, which opens the wallet on the server (registerWallet4Client)
 * and shows the new wallet's home; a user closes the wallet from its home, with the refund's bank
 * card while money is left, an SMS code (getRandomCode) and the pay password
 * (destroyWallet4Client); the close screen refuses a missing or wrong code, and the server a wrong
 * pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOpenCloseJobTest extends JobTestBase {

    /** The wallet an earlier test's user left in memory, as a log-out (LoginManager.clearLoginState) drops it. */
    @Before
    public void dropTheEarlierUsersWallet() {
        AppState.setWallet(null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject wallet(String phone) {
        for (int i = 0; i < server.engine().collection("wallets").size(); i++) {
            JsonObject w = server.engine().collection("wallets").get(i).getAsJsonObject();
            if (phone.equals(w.get("phoneNumber").getAsString())) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void aUserWithoutAWalletOpensOneFromTheMyTab() {
        assertTrue(login(app(), "13800000002", "Pass5678"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://center/personinfo");
        MainActivity5 main = open(MainActivity5.class);
        assertTrue(waitFor(() -> "第二用户".equals(((TextView) main.findViewById(R.id.title_tv_name)).getText().toString())));
        settle();
        tap(main.findViewById(R.id.isa_money));
        WalletRegActivity reg = open(WalletRegActivity.class);

        // the logged-in user's phone is known: no SMS code is asked for
        assertEquals("13800000002", ((TextView) reg.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(View.GONE, reg.findViewById(R.id.ll_valid).getVisibility());
        type(reg, R.id.et_name, "第二用户");
        type(reg, R.id.et_id_card, "110101199001011237");
        type(reg, R.id.et_pass, "246810");
        tap(reg.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(reg::isFinishing));

        JsonObject created = wallet("13800000002");
        assertNotNull(created);
        assertEquals("246810", created.get("password4pay").getAsString());
        assertEquals("5000", created.get("noPasswordLimit").getAsString());
        assertEquals("110101199001011237", created.get("identityCode").getAsString());
        WalletHomeActivity home = open(WalletHomeActivity.class);
        TextView balance = (TextView) home.findViewById(R.id.tv_balance);
        assertTrue(waitFor(() -> "￥0.00".equals(balance.getText().toString())));
    }

    @Test
    public void theWalletIsClosedWithTheRefundCardAnSmsCodeAndThePayPassword() {
        assertTrue(loginTestUser());
        WalletHomeActivity home = openWalletHome("￥88.50");
        tap(home.findViewById(R.id.ts_cancel));

        // money is left: the refund's bank card first
        WalletCancelActivity card = open(WalletCancelActivity.class);
        type(card, R.id.et_card_num, "6222020000000001");
        type(card, R.id.et_bank, "示例银行");
        type(card, R.id.et_card_owner, "测试用户");
        tap(card.findViewById(R.id.headbarTextBtn));
        assertEquals(card.getString(R.string.user_bank_card_num_not_valid), toast());
        type(card, R.id.et_card_num, "6222020000000007");
        tap(card.findViewById(R.id.headbarTextBtn));

        WalletCancelConfirmActivity confirm = open(WalletCancelConfirmActivity.class);
        assertEquals("6222020000000007", confirm.getIntent().getStringExtra("bankAccount"));
        tap(confirm.findViewById(R.id.tv_get_code));
        assertTrue(waitFor(() -> confirm.getString(R.string.user_valid_code_sent).equals(toast())));
        type(confirm, R.id.et_valid, "123456");
        type(confirm, R.id.et_pass, "123456");
        tap(confirm.findViewById(R.id.btn_confirm));

        final Intent[] result = new Intent[1];
        assertTrue(waitFor(() -> (result[0] = startedOf(started(), PayResultActivityNew.class)) != null));
        assertFalse(result[0].getBooleanExtra("isSuccess", true));
        assertEquals(null, wallet("13800000001"));
        confirm.finish();
    }

    @Test
    public void closingIsRefusedWithoutTheRightCodeAndPayPassword() {
        assertTrue(loginTestUser());
        // no money left: straight to the code and pay password
        wallet("13800000001").addProperty("balance", "0");
        WalletHomeActivity home = openWalletHome("￥0.00");
        tap(home.findViewById(R.id.ts_cancel));
        WalletCancelConfirmActivity confirm = open(WalletCancelConfirmActivity.class);
        View button = confirm.findViewById(R.id.btn_confirm);

        tap(button);
        assertEquals(confirm.getString(R.string.user_valid_code_not_null), toast());
        // a code typed before one was sent leaves the button off
        type(confirm, R.id.et_valid, "123456");
        assertFalse(button.isEnabled());

        tap(confirm.findViewById(R.id.tv_get_code));
        assertTrue(waitFor(() -> confirm.getString(R.string.user_valid_code_sent).equals(toast())));
        type(confirm, R.id.et_valid, "654321");
        assertTrue(button.isEnabled());
        tap(button);
        assertEquals("请输入正确的验证码", toast());

        type(confirm, R.id.et_valid, "123456");
        type(confirm, R.id.et_pass, "654321");
        tap(button);
        assertTrue(waitFor(() -> "支付密码错误".equals(toast())));
        assertNotNull(wallet("13800000001"));
        assertTrue(startedClasses().isEmpty());
        confirm.finish();
    }
}
