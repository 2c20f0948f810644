/*
 * Static helpers returning the fixed SDK version string and the current time in epoch
 * milliseconds.
 */
package cn.com.chinatelecom.account.cert.entities;

public final class CTInfo {

    /**
     * 获取版本号
     */
    public static String getSdkVersionCode() {
        return "CERT-v1.0";
    }

    /**
     * 时间戳
     */
    public static long getTp() {
        return System.currentTimeMillis();
    }
}
