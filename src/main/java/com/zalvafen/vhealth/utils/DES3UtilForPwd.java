/*
 * Encrypts strings with Triple-DES to Base64 text and decrypts them back, using one key derived
 * from strKey when the class loads. encrypt and decrypt wrap getEncCode and getDesCode, and they
 * return an empty string instead of throwing on null, empty or undecodable input or on cipher
 * errors.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.utils.ziputil.BASE64Decoder;
import com.zalvafen.vhealth.utils.ziputil.BASE64Encoder;

import java.security.Key;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DES3UtilForPwd {
    private static final String ALGORITHM = "DESede"; // 定义 加密算法
    private  static  final String CHARSET = "UTF-8";

    private static String strKey = "YOUR_3DES_KEY_24_BYTES__";
    private static Key key;
    private static boolean inited = false;

    static {
        // Runs once at class load; DESedeKeySpec takes the first 24 bytes of the UTF-8 key string.
        // If any step throws, inited stays false and the finally block ends the process with
        // status -1.
        try {
            KeySpec keySpec = new DESedeKeySpec(strKey.getBytes(CHARSET));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            key = keyFactory.generateSecret(keySpec);
            inited = true;

        } catch (Exception e) {
        } finally {
            if (!inited)
                System.exit(-1);
        }
    }

    /*加密算法 传入要加密的字符串
    */
    public static String encrypt(String enc) {
        BASE64Encoder base64en = new BASE64Encoder();
        String strMi = "";
        // Null or empty input returns the empty result without touching the cipher.
        if (inited && enc != null && enc.length() > 0) {
            try {
                byte[] byteMi = getEncCode(enc.getBytes(CHARSET));
                strMi = base64en.encode(byteMi);
            } catch (Exception e) {
            }
        }
        return strMi;
    }

    /* 解密算法 传入要解密的字符串
    */
    public static String decrypt(String dec) {
        BASE64Decoder base64De = new BASE64Decoder();
        String strMing = "";
        if (inited && dec != null && dec.length() > 0) {
            try {
                byte[] byteMing = getDesCode(base64De.decodeBuffer(dec));
                strMing = new String(byteMing, CHARSET);
            } catch (Exception e) {
            }
        }
        return strMing;
    }

    private static byte[] getEncCode(byte[] byteE) {
        byte[] byteFina = null;
        try {
            // The transformation names only the algorithm, so mode and padding come from the
            // provider defaults. Encryption and decryption must therefore run on the same provider
            // to round-trip.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byteFina = cipher.doFinal(byteE);
        } catch (Exception e) {
        }
        return byteFina;
    }

    private static byte[] getDesCode(byte[] byteD) {
        byte[] byteFina = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byteFina = cipher.doFinal(byteD);
        } catch (Exception e) {
        }
        return byteFina;
    }
    public static void main(String[] args) {
        String pwd = System.currentTimeMillis()+"099251";
        System.out.println(pwd);
        String strEnc = encrypt(pwd);
        System.out.println(strEnc);
        String strDes = decrypt("1E0FTTLHssM=");
        System.out.println(strDes);
    }
    /**
     * This updates only the field. key was already built from strKey in the static block, so the
     * cipher keeps the key derived at class load.
     */
    public void setStrKey(String strKey) {
        DES3UtilForPwd.strKey = strKey;
    }

}
