/*
 * Walks the profile flows for a logged-in test user. The nickname row of UserInfoActivity opens
 * UserInfoEditActivity, whose header button checks and saves the name. ContactPhoneActivity
 * requests a code and then submits a phone. Results are checked on the user LoginManager stores
 * and in the server engine's users collection, which user() searches by phoneNumber.
 */
package com.zalvafen.vhealth.ui.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoro.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.helper.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: the user's profile screen opens the nickname editor, which refuses special characters
 * and saves a valid name on the server (changeUserInfo) and in the stored user; binding a phone
 * (ContactPhoneActivity, code from user/getRandomCode.do) saves it on the user (user/changeLoginInfo.do).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest extends JobTestBase {

    @Test
    public void theNicknameIsCheckedThenSavedOnTheServer() {
        // Login must succeed first, since the editor's prefilled text is the stored user's name.
        assertTrue(loginTestUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.start(host);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, startedOf(started(), UserInfoActivity.class)).setup().get();
        // The tap only records the editor's start intent, so the test builds the editor from that
        // intent.
        tap(profile.findViewById(R.id.rl_nickname));
        Intent intent = startedOf(started(), UserInfoEditActivity.class);
        assertNotNull(intent);
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.etInfo);
        assertEquals("测试用户", input.getText().toString());

        // The trailing '!' counts as a special character, so saving is refused with a toast and
        // the editor stays open.
        input.setText("新名字!");
        tap(edit.findViewById(R.id.headbarTextBtn));
        assertEquals("请不要输入特殊字符！", toast());

        input.setText("新名字");
        tap(edit.findViewById(R.id.headbarTextBtn));
        // Saving completes asynchronously, so waitFor polls until the editor finishes.
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("新名字", LoginManager.getUserInfo().getUserName());
        // The server record is found by the login phone, not by name, because the name is what
        // changed.
        assertEquals("新名字", userName("13800000001"));
    }

    @Test
    public void bindPhoneSavesTheNumberOnTheUser() {
        assertTrue(loginTestUser());
        // as LoginManager.openContactPhone opens it after a third-party login without a phone
        ContactPhoneActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), true);
        ContactPhoneActivity bind = open(ContactPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.etnumber)).setText("13800000002");
        View getCode = bind.findViewById(R.id.open_setmeal_tv_getcode);
        tap(getCode);
        // The code button turning disabled marks that the code request has been handled.
        assertTrue(waitFor(() -> !getCode.isEnabled()));
        ((EditText) bind.findViewById(R.id.etcode)).setText("654321");
        tap(bind.findViewById(R.id.submit_contact_phone));
        assertTrue(waitFor(bind::isFinishing));
        // The bound number is stored in phoneNumberExt, while the user is still found under the
        // login phone 13800000001.
        assertEquals("13800000002", user("13800000001").get("phoneNumberExt").getAsString());
    }

    private JsonObject user(String phone) {
        // A linear scan over the users collection, in which the first entry with a matching
        // phoneNumber wins.
        for (JsonElement e : server.engine().collection("users")) {
            if (phone.equals(e.getAsJsonObject().get("phoneNumber").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // null when no user has this phone, so userName would then throw a NullPointerException.
        return null;
    }

    private String userName(String phone) {
        return user(phone).get("userName").getAsString();
    }
}
