// Stand-in for the UMeng social share SDK (com.umeng.socialize, not served): the share and sign-in
// services of other apps are not rebuilt. The share board is a plain list dialog; SMS opens the
// platform's messaging screen; every other share or sign-in answers "cancelled".
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/** Keeps the app keys per platform. */
public class PlatformConfig {
    static final Map<SHARE_MEDIA, String[]> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
        configs.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }

    public static void setYixin(String appKey) {
        configs.put(SHARE_MEDIA.YIXIN, new String[]{appKey});
        configs.put(SHARE_MEDIA.YIXIN_CIRCLE, new String[]{appKey});
    }
}
