package com.zalvafen.vhealth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.ui.activities.user.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older password login screen (ui.activities.LoginActivity). The stand-in serves neither its
 * login2.do nor the registration's reg.do, so the registration's success is what RegistFragment
 * keeps on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginJobTest extends JobTestBase {

    @Test
    public void comingBackFromARegistrationLogsInWithTheNewAccountsPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.btn_right));
        Intent regist = startedOf(started(), RegistActivity.class);
        assertNotNull(regist);

        // RegistFragment's success: the new account's number and password, then RESULT_OK.
        UserManager.getInstance().savePhoneNumber("13800000009");
        UserManager.getInstance().savePassword("Reg12345");
        shadowOf(login).receiveResult(regist, Activity.RESULT_OK, null);

        assertEquals("13800000009", ((EditText) login.findViewById(R.id.username_editText)).getText().toString());
        assertEquals("Reg12345", ((EditText) login.findViewById(R.id.password_editText)).getText().toString());
    }

    @Test
    public void theEyeIconShowsAndHidesThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.password_editText);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login.findViewById(R.id.pw_show));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(login.findViewById(R.id.pw_show));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
