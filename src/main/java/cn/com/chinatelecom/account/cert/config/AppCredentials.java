package cn.com.chinatelecom.account.cert.config;

/**
 * The app key and secret given to CtCertAuth.init; requests of the certification flow are signed with them.
 */
public class AppCredentials {
    private static volatile String appKey;
    private static volatile String appSecret;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }
}
