/*
 * Two string helpers: a string of decimal digits drawn from one shared SecureRandom, and the MD5
 * digest of a string's UTF-8 bytes written as hex.
 */
package cn.com.chinatelecom.account.lib.mulutils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class StringUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A string of the given number of random digits. */
    public static String getRandomNum(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is '0' plus a value from 0 to 9, so the result holds only digits; a
            // length of 0 gives an empty string.
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /** MD5 as 32 lower-case hex digits. */
    public static String getMD5Bit32(String s) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The digest is read as a positive BigInteger (signum 1), which drops leading zero bytes,
        // and %032x pads the hex back to 32 digits.
        return String.format("%032x", new BigInteger(1, md.digest(s.getBytes(Charset.forName("UTF-8")))));
    }
}
