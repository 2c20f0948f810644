/*
 * Holds process-wide static state shared across screens: the current city, and a wallet that
 * getWallet creates empty on first call when none is set.
 */
package com.zalvafen.vhealth.storage;

import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Wallet;

public class AppState {

    public static City city;
    /**
     * 用户钱包信息
     */
    public static Wallet wallet;

    public static Wallet getWallet() {
        if (wallet == null) {
            wallet = new Wallet();
        }

        return wallet;
    }

    public static void setWallet(Wallet wallet) {
        AppState.wallet = wallet;
    }
}
