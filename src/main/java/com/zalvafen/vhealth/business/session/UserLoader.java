package com.zalvafen.vhealth.business.session;

import com.zalvafen.vhealth.domain.User;

/**
 * Callback of UserManager.loadUser / fetchUser.
 */
public class UserLoader {

    public interface UserLoadCallback {
        /**
         * @param user the logged-in user, or null when the login failed
         */
        void onUserLoaded(User user);
    }
}
