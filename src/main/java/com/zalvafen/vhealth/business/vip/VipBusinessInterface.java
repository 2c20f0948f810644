/*
 * Holds a callback that delivers a boolean VIP-check result.
 */
package com.zalvafen.vhealth.business.vip;

public class VipBusinessInterface {

    public interface CheckVipCallback {
        void onResult(boolean isVip);
    }
}
