package com.zalvafen.vhealth.codec;

import java.util.Arrays;

/**
 * Derives the 16-byte AES key from a per-session key text. The client keeps that text as
 * "abcd" + 16 random characters and sends the server only the 16 random characters (RSA-encrypted,
 * see RequestExecutor.cachePublicKey), so the key is the last 16 bytes of the text.
 */
public class CryptoKeys {
    private static final int KEY_LENGTH = 16;

    public static byte[] getKey(byte[] keyText) {
        if (keyText.length <= KEY_LENGTH) {
            return Arrays.copyOf(keyText, KEY_LENGTH);
        }
        return Arrays.copyOfRange(keyText, keyText.length - KEY_LENGTH, keyText.length);
    }
}
