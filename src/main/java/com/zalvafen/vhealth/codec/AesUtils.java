package com.zalvafen.vhealth.codec;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the request and response bodies that travel under the session key;
 * cipher text is written as lower-case hex.
 */
public class AesUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @param content the UTF-8 text to encrypt
     * @param keyText the session key text, turned into a key by CryptoKeys
     * @return the cipher text as hex
     */
    public static String encrypt(String content, String keyText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CryptoKeys.getKey(keyText.getBytes("UTF-8")), "AES"));
            return CryptoUtils.toHex(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /**
     * @param hex     cipher text as hex
     * @param charset charset of the plain text
     * @param key     the 16-byte key
     */
    public static String decrypt(String hex, String charset, byte[] key) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), Charset.forName(charset));
        } catch (Exception e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }
}
