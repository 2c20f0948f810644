/*
 * Plain JUnit checks, without Robolectric, of the codec helpers. The custom body coding must
 * round-trip all 256 byte values, and rsaEncrypt's output must decrypt with the JDK using
 * RSA/ECB/PKCS1Padding. CryptoUtils.md5Hex and Md5Util.md5Hex must give the same lowercase hex for
 * the same input.
 */
package com.zalvafen.vhealth.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;

/** The request body coding and the key exchange that every server call rests on. */
public class CryptoUtilsTest {

    @Test
    public void customBodyCodingRoundTripsEveryByte() {
        // Holds 0..255 once each, so every byte value, including those negative after the cast, is
        // coded.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        byte[] coded = CryptoUtils.encodeCustom(all);
        // 512 for 256 input bytes: the coding emits two output bytes per input byte.
        assertEquals(512, coded.length);
        assertArrayEquals(all, CryptoUtils.decodeCustom(coded));
    }

    @Test
    public void rsaEncryptIsReadableWithThePrivateKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key allows PKCS1 plaintexts up to 128 - 11 = 117 bytes; the 20-byte string
        // fits.
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // Passed as Base64 of the key's standard encoded (X.509) form, which rsaEncrypt must
        // accept.
        String publicKey = Base64Utils.encode(pair.getPublic().getEncoded());

        String sealed = CryptoUtils.rsaEncrypt("key=0123456789abcdef", publicKey);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The output is Base64; decrypting it with PKCS1 padding gives back the exact string only
        // if rsaEncrypt used the same padding.
        assertEquals("key=0123456789abcdef", new String(cipher.doFinal(Base64Utils.decode(sealed)), "UTF-8"));
    }

    @Test
    public void md5HexMatchesTheKnownDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5Hex("abc", "UTF-8"));
        // Md5Util works on raw bytes; both helpers must agree on the same digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc".getBytes()));
    }
}
