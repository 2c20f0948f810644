/*
 * The picture-type setting is read from and written to the shared PrefsStore under one key, and
 * reads fall back to "4" when it is unset.
 */
package com.zalvafen.vhealth.business.common;

import android.support.annotation.NonNull;

import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 通用业务类
 */
public class CommonBusiness {
    /**
     * 图片类型，默认为 "4"
     */
    public static String getPicType() {
        return PrefsStore.getInstance().getString("defaultpictype", "4");
    }

    public static void setPicType(@NonNull String type) {
        PrefsStore.getInstance().putString("defaultpictype", type);
    }
}
