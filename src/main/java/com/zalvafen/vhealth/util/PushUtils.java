/*
 * Sets up JPush notifications and reacts to its broadcasts. initJPush starts the SDK with a custom
 * notification layout unless the stored "isAutoPush" flag is false, and restartPushIfNeeded reruns
 * it when push has stopped and the network is up. handleNotification sorts incoming intents: a
 * received notification refreshes message categories and, once "isAppStart" is set, sends
 * order-status broadcasts, while an opened one goes to the caller's listener. updatePushAlias ties
 * the device to the signed-in user through an alias and a member-flag tag.
 */
package com.zalvafen.vhealth.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.message.MessageCategoryManager;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.util2.OrderStatusBroadcaster;
import com.zalvafen.vhealth.codec.Md5Util;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushUtils {

    public interface PushIntentListener {
        void onNotificationOpened(Intent intent);
    }

    public static void initJPush(Context context) {
        // A missing "isAutoPush" key counts as enabled.
        if (!PrefsStore.getInstance().getBoolean("isAutoPush", true)) {
            return;
        }
        JPushInterface.init(context); // 初始化 JPush
        JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
        JPushInterface.stopCrashHandler(context);

        // 设置通知栏，指定定制的 Notification Layout
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                context, R.layout.customer_notitfication_layout, com.bumptech.glide.R.id.icon, R.id.tv_title,
                com.bumptech.glide.R.id.text);
        // 指定最顶层状态栏小图标
        builder.statusBarDrawable = R.mipmap.logo;
        // 指定下拉状态栏时显示的通知栏图标
        builder.layoutIconDrawable = R.mipmap.logo;
        // Registered both under id 2 and as the default, so notifications naming builder 2 or none
        // use the custom layout with the logo icon.
        JPushInterface.setPushNotificationBuilder(2, builder);
        JPushInterface.setDefaultPushNotificationBuilder(builder);

    }


    public static void handleNotification(Context context, Intent intent, PushIntentListener listener) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) { // 接受到推送下来的通知
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtils.i("PushUtils:接收到推送ID=%s", notifactionId);

            // Order-status broadcasts go out only once "isAppStart" has been stored true; the
            // category fetch below runs for every received notification.
            if (PrefsStore.getInstance().getBoolean("isAppStart", false)) {
                OrderStatusBroadcaster.sendOrderStatusBroadcasts(context);
            }

            MessageCategoryManager.getInstance(context).fetchCategories(context);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) { // 通知被打开
            if (listener != null) {
                listener.onNotificationOpened(intent);
            }
        }
    }

    /**
     * 重启极光（如果已初始化，则先不调用）
     *
     * @param context
     */
    public static void restartPushIfNeeded(Context context) {
        // All three must hold: auto-push enabled, the SDK reported as stopped, and a network
        // available.
        if (PrefsStore.getInstance().getBoolean("isAutoPush", true) && JPushInterface.isPushStopped(context)
                && NetworkUtils.isNetworkAvailable()) {
            initJPush(context);
        }
    }

    public static String getExtraMessage(Intent intent) {
        return intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
    }

    public static void updatePushAlias(Context context) {
        if (context == null) {
            return;
        }
        Set<String> userTag = new LinkedHashSet<>();
        userTag.add(getUserMemberFlag());
        // Both calls pass sequence 0; the tag set carries just the member flag, which is "0" when
        // no user is signed in.
        JPushInterface.setAlias(context, 0, getRegistrationAlias(context));
        JPushInterface.setTags(context, 0, userTag);
    }

    public static String getRegistrationAlias(Context context) {
        UnifiedUserInfo user = LoginManager.getUserInfo();
        // A signed-in user gets a short MD5 of the user id; no user, or an empty hash, falls back
        // to the device's JPush registration ID.
        String alias = user != null ? Md5Util.shortMd5(user.getId()) : null;
        if (TextUtils.isEmpty(alias)) {
            alias = JPushInterface.getRegistrationID(context);
        }
        return alias;
    }

    public static String getUserMemberFlag() {
        UnifiedUserInfo user = LoginManager.getUserInfo();
        return user == null ? "0" : user.getMemberFlag();
    }

    public static String readAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Returns null when the package lookup fails; the value is logged either way.
            appKey = appInfo.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.i("uploadPush:" + appKey);
        return appKey;
    }

}
