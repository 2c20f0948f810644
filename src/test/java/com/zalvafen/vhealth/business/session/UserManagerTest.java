/*
 * Checks UserManager's saved login against what PrefsStore holds. The first test sets phone,
 * password and the logged-in flag, then reads them back. It checks that the stored encry_pwd value
 * is not the plain password, and that an empty login token makes needLogin true while the phone
 * number stays. The second saves a User with member flag "1" and reads it as the member type;
 * clearUser then drops the user, resets the type to "0" and requires a login.
 */
package com.zalvafen.vhealth.business.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account login of the older screens: what the login screen saves is what the order and
 * payment screens read back, and clearing the token (forgotten lock pattern) asks for a login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void savedLoginIsReadBackUntilTheTokenIsCleared() {
        UserManager manager = UserManager.getInstance();
        manager.setPhoneNumber("13800138000");
        manager.setPassword("secret12");
        manager.setLoggedIn(true);

        // needLogin is static and reads the saved state; the logged-in flag makes it false here.
        assertFalse(UserManager.needLogin());
        assertEquals("13800138000", UserManager.getInstance().getPhoneNumber());
        // getSignKey is expected to return the password that was set.
        assertEquals("secret12", UserManager.getInstance().getSignKey());
        // The raw value saved under encry_pwd must differ from the plain password.
        assertNotEquals("secret12", PrefsStore.getInstance().getString("encry_pwd"));

        // An empty token counts as no token.
        manager.setLoginToken("");

        assertTrue(UserManager.needLogin());
        // Clearing the token leaves the saved phone number in place.
        assertEquals("13800138000", manager.getPhoneNumber());
    }

    @Test
    public void savedUserGivesTheMemberTypeAndClearUserDropsIt() {
        UserManager manager = UserManager.getInstance();
        User user = new User();
        user.setPhoneNumber("13800138000");
        user.setMemberFlag("1");
        manager.saveUser(user);

        // The member type is taken from the saved user's member flag.
        assertEquals("1", manager.getMemberType());
        assertFalse(UserManager.isEmpty(manager.getUserInfo()));

        manager.clearUser();

        assertTrue(UserManager.isEmpty(manager.getUser()));
        // "0" is the member type once no user is saved.
        assertEquals("0", manager.getMemberType());
        assertTrue(UserManager.needLogin());
    }
}
