/*
 * Hashing, hex, RSA and byte-encoding helpers. md5Hex hashes a string in a given encoding and
 * formats the digest with toHex. rsaEncrypt decodes a Base64 X.509 public key, encrypts UTF-8 text
 * with RSA/PKCS#1 padding, and returns Base64 without line breaks. encodeCustom and decodeCustom
 * are inverses that turn each byte into two offset nibble bytes and back.
 */
package com.zalvafen.vhealth.codec;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtils {

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * md5
     */
    public static String md5Hex(String str, String encoding) {

        try {
            // Any Throwable, including an unknown encoding or a null str, makes the method return
            // "" instead of a hash.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes(encoding));

            return toHex(md5.digest());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    protected static char[] hexChars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * convert bytes to hex string
     */
    public static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking before the shift keeps both indexes at 0..15 even for negative bytes.
            r.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
            r.append(HEX_DIGITS[(data[i] & 0x0F)]);
        }
        return r.toString();
    }

    public static String rsaEncrypt(String content, String publicKey) throws Exception {
        byte[] publicKeyBytes = Base64Utils.decode(publicKey);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey key =  (RSAPublicKey)keyFactory.generatePublic(x509KeySpec);

        // With PKCS#1 v1.5 padding, the UTF-8 content can be at most the key size in bytes minus
        // 11, or doFinal throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] enBytes = cipher.doFinal(content.getBytes("UTF-8"));

        return Base64Utils.encode(enBytes);
    }

    /** 每字节拆成高低4位，分别加上偏移写出 */
    public static byte[] encodeCustom(byte[] bytes) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            byte ii = bytes[i];
            byte i16 = (byte) (ii >> 4 & 0x0f);
            byte iff = (byte) (ii & 0x0f);
            // The high nibble becomes 120..135 and the low nibble 122..137. write keeps the low 8
            // bits, so 0x4D becomes 124, 135.
            bos.write(120 + i16);
            bos.write(122 + iff);
        }
        return bos.toByteArray();
    }

    public static byte[] decodeCustom(byte[] body) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int i = 0; i < body.length; i += 2) {
            // The input length must be even, or body[i+1] runs past the end. Signed bytes can make
            // the sum negative, but write keeps the low 8 bits. For example, 124, 135 (stored as
            // -121) give 64 + ((-243)&0x0F = 13) = 77, which is 0x4D.
            int a16 = (body[i] - 120) << 4;
            int a255 = ((body[i + 1] - 122) & 0x0F);
            bos.write(a16 + a255);
        }
        return bos.toByteArray();
    }

}
