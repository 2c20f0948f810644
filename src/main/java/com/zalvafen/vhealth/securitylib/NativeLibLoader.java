/*
 * Loads the yjk_encrypt native library, printing and swallowing any error, including a missing
 * library.
 */
package com.zalvafen.vhealth.securitylib;

public class NativeLibLoader {
    public static void loadNativeLibrary() {
        try {
            System.loadLibrary("yjk_encrypt");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
