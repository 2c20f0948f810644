/*
 * Callbacks for LoginBusiness: the password-login result with a null user on failure, completion
 * of IMSI login, and the number found for an IMSI.
 */
package com.zalvafen.vhealth.business.login;

import com.zalvafen.vhealth.domain.User;

public interface LoginInterface {
    /**
     * asyncLoginByPass结束回调，登陆失败时user为null
     */
    interface LoginByPassCallback {
        void onResult(User user);
    }

    /**
     * asyncLoginByIMSI结束回调
     */
    interface LoginByIMSICallback {
        void onResult();
    }

    /**
     * asyncGetNumberByIMSI成功回调
     */
    interface GetNumberByIMSICallback {
        void onSuccess(String phoneNumber);
    }
}
