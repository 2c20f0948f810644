// Stand-in for UMeng analytics (com.umeng.analytics, not served in this API): an analytics service is
// not rebuilt; settings are kept and events, pages and errors go to the log only.
package com.umeng.analytics;

public class AnalyticsConfig {
    static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
