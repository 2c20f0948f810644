/*
 * Declares native string getters implemented in the yjk_encrypt library. The static block loads
 * that library when the class is first initialized, so the load comes before any call. If loading
 * fails, the loader only prints the error, and later calls to these methods throw
 * UnsatisfiedLinkError.
 */
package com.zalvafen.vhealth.securitylib;

public class EncryptUtils {
    static {
        NativeLibLoader.loadNativeLibrary();
    }

    public static native String getEAcountSecret(Object obj);

    public static native String getEAcountKEY(Object obj);

    public static native String getHttpPfx1(Object obj);

    public static native String getHttpPfx2(Object obj);

    public static native String getHttpPfx3(Object obj);

    public static native String getHttpPfx4(Object obj);

    public static native String getDes3Pwd(Object obj);

    public static native String getHttpSign(Object obj);

    public static native String getUxKey(Object obj);

    public static native String getEncryptWord(String str);

    public static native String getHttpSign2(Object obj);

    public static native String getEAcountSecret2(Object obj);

    public static native String getEAcountKEY2(Object obj);
}
