package com.zalvafen.vhealth.util.wallet;

import com.zalvafen.vhealth.domain.Wallet;

/**
 * The wallet last loaded from the server (the user tabs save it after each wallet query).
 */
public class WalletCache {

    private static Wallet wallet;

    public static synchronized void save(Wallet newWallet) {
        wallet = newWallet;
    }
}
