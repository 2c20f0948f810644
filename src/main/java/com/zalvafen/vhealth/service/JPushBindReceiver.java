/*
 * Receives JPush results for tag and alias operations and only logs them. After the superclass
 * handles each result, it logs the error code with the tags or the alias. Nothing here acts on a
 * failed operation.
 */
package com.zalvafen.vhealth.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zalvafen.vhealth.util.LogUtils;

/**
 * 描    述：极光推送服务广播接收机
 */

public class JPushBindReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        LogUtils.info("uploadPush:bindTag Code:%s,Tag:%s", jPushMessage.getErrorCode(), jPushMessage.getTags());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtils.info("uploadPush:bindAlias Code:%s,Tag:%s", jPushMessage.getErrorCode(), jPushMessage.getAlias());
    }


}
