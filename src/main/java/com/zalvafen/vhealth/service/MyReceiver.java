/*
 * Handles push-notification broadcasts and network changes. onReceive passes every intent to
 * PushUtils.handleNotification, whose listener calls handlePushMessage when a notification is
 * opened. A connectivity change restarts push. handlePushMessage parses the intent's extra JSON
 * into a MessagePushBean and switches on its numeric content type. Most types read the stored
 * isAppStart flag. If it is set, the target screen opens at once. If not, a type flag, and often
 * the content, is written to PrefsStore, and the package's launch activity is started.
 */
package com.zalvafen.vhealth.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.domain.message.MessageCategoryBean;
import com.zalvafen.vhealth.domain.message.MessagePushBean;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.SubActivityLauncher;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util.PushUtils;
import com.zalvafen.vhealth.util2.Validators;

public class MyReceiver extends BroadcastReceiver {
    /**
     * One shared preferences instance, used by every branch to read isAppStart and write the open
     * flags.
     */
    private PrefsStore prefs = PrefsStore.getInstance();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A broadcast missing either argument is ignored.
        if (context == null || intent == null){
            return;
        }
        String action = intent.getAction();
        // Every intent goes through PushUtils whatever its action; handlePushMessage runs only
        // from the listener's opened callback.
        PushUtils.handleNotification(context, intent, new PushUtils.PushIntentListener() {
            @Override
            public void onNotificationOpened(Intent intent) {
                handlePushMessage(context, intent);
            }
        });

        // Connectivity changes go through the same receiver, after the push handling above.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //网络切换时重启极光
            LogUtils.warn("网络状态发生变化！");
            // Uses the application context rather than the receiver's short-lived one.
            PushUtils.restartPushIfNeeded(YjkApplication.getContext());
        }
    }

    public void handlePushMessage(final Context context, Intent intent) {
        MessagePushBean message = null;
        try {
            Gson gson = new Gson();
            String extra = PushUtils.getExtraMessage(intent);
            // A missing or malformed extra leaves message null, and the method returns below.
            message = gson.fromJson(extra, MessagePushBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message == null) {
            return;
        }
        // Stays -1 when the content type is not a number, which falls to the default branch.
        int type = -1;
        // An empty content type skips the switch, so nothing opens at all.
        if (!TextUtils.isEmpty(message.getContentType())) {
            try {
                type = Integer.parseInt(message.getContentType());
            } catch (Exception e) {
                ;
            }
            switch (type) {
                case 1://健康课堂
                    // Only types 1, 2, 12, 13, 14, 15 and 16 record pushMessageType; the other
                    // cases leave it as it was.
                    prefs.putInt("pushMessageType", 1);
                    // When the app has started, the content opens as a link now; otherwise it is
                    // stored under openDetailUrl and the app is launched.
                    boolean isAppStart = prefs.getBoolean("isAppStart", false);
                    if (isAppStart) {
                        UriLinkHelper.openLink(context, message.getContent());
                    } else {//应用未启动，启动后再打开
                        prefs.putBoolean("isOpenHealth", true);
                        prefs.putString("openDetailUrl", message.getContent());
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        // NEW_TASK is needed because a receiver context is not an activity;
                        // RESET_TASK_IF_NEEDED brings an existing task to its start.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent);
                    }
                    break;
                case 2://优惠活动
                    prefs.putInt("pushMessageType", 2);
                    boolean isAppStartActivity = prefs.getBoolean("isAppStart", false);
                    if (isAppStartActivity) {
                        // Unlike type 1, an empty content opens nothing here.
                        if (!TextUtils.isEmpty(message.getContent())) {
                            UriLinkHelper.openLink(context, message.getContent(), "推荐活动");
                        }
                    } else {//应用未启动，启动后再打开
                        prefs.putBoolean("isOpenActivity", true);
                        prefs.putString("openDetailUrl", message.getContent());
                        Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent2);
                    }
                    break;
                case 3://挂号
                    // Opens directly without checking isAppStart or login and stores no flag.
                    AppNavigator.openRegLetout(context);
                    break;
                case 12: //系统消息
                    prefs.putInt("pushMessageType", 12);
                    boolean appstart = prefs.getBoolean("isAppStart", false);
                    if (appstart) {
                        // The system message category is built from a title string, the SYSTEM key
                        // and an icon.
                        MessageCategoryBean systemMessage = new MessageCategoryBean(context.getResources().getString(R.string.user_message_system), "SYSTEM", R.mipmap.bg_message_system);
                        SubActivityLauncher.startMessageCategory(context, systemMessage);
                    } else {
                        prefs.putBoolean("isOpenSystem", true);
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent);
                    }

                    break;
                case 13: //钱包消息
                    prefs.putInt("pushMessageType", 13);
                    boolean isAppStart2 = prefs.getBoolean("isAppStart", false);
                    if (isAppStart2) {
                        // Wallet, coupon, member and order messages need login; a logged-out user
                        // is sent to login instead, and the message target is dropped.
                        if (LoginManager.isLoggedOut()) {
                            LoginManager.startLogin(context);
                        } else {
                            MessageCategoryBean payMessage = new MessageCategoryBean(context.getResources().getString(R.string.user_message_wallet), "WALLET", R.mipmap.bg_message_wallet);
                            SubActivityLauncher.startMessageCategory(context, payMessage);
                        }
                    } else {
                        prefs.putBoolean("isOpenWallet", true);
                        Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent2);
                    }

                    break;
                case 14://我的优惠券
                    prefs.putInt("pushMessageType", 14);
                    boolean isAppstart = prefs.getBoolean("isAppStart", false);
                    if (isAppstart) {
                        if (LoginManager.isLoggedOut()) {
                            LoginManager.startLogin(context);
                        } else {
                            // Content containing a dash opens that coupon, for example "ab-12";
                            // empty content or "abc" opens the coupon list.
                            if (!TextUtils.isEmpty(message.getContent()) && message.getContent().contains("-")) {
                                AppNavigator.openRegCouponDetail(context, message.getContent());
                            } else {
                                AppNavigator.openRegMyCoupon(context);
                            }
                        }
                    } else {
                        prefs.putBoolean("isOpenMyCoupon", true);
                        prefs.putString("openDetailUrl", message.getContent());
                        Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent2);
                    }

                    break;
                case 15://我的会员
                    prefs.putInt("pushMessageType", 15);
                    boolean isapp = prefs.getBoolean("isAppStart", false);
                    if (isapp) {
                        if (LoginManager.isLoggedOut()) {
                            LoginManager.startLogin(context);
                        } else {
                            MessageCategoryBean memberMsg = new MessageCategoryBean(context.getResources().getString(R.string.user_message_member), "MEMBER", R.mipmap.bg_message_member);
                            SubActivityLauncher.startMessageCategory(context, memberMsg);
                        }
                    } else {
                        // When the app has not started, an empty content launches nothing and
                        // stores no flag.
                        if (!TextUtils.isEmpty(message.getContent())) {
                            prefs.putBoolean("isOpenMember", true);
                            prefs.putString("openDetailUrl", message.getContent());
                            Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                            launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launchIntent2);
                        }
                    }
                    break;
                case 16://订单
                    prefs.putInt("pushMessageType", 16);
                    boolean isapp2 = prefs.getBoolean("isAppStart", false);
                    if (isapp2) {
                        if (LoginManager.isLoggedOut()) {
                            LoginManager.startLogin(context);
                        } else {
                            String content = message.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                if (content.startsWith("http") || content.startsWith("native")) {
                                    UriLinkHelper.openLink(context, content);
                                } else {
                                    AppNavigator.openRegOrderDetail(context, content);
                                }
                            }
                        }
                    } else {
                        String content = message.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            prefs.putBoolean("isOpenOrder", true);
                            prefs.putString("openDetailUrl", content);
                            // When the app has not started, link content opens directly without a
                            // launch; other content is stored and the app is launched.
                            if (content.startsWith("http") || content.startsWith("native")) {
                                UriLinkHelper.openLink(context, content);
                            } else {
                                Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                                launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(launchIntent2);
                            }
                        }
                    }
                    break;
                case 501://预约订单
                // Types 501 and 503 share this branch; while the app runs, the content is not
                // used.
                case 503:
                    boolean isAppStartResv = prefs.getBoolean("isAppStart", false);
                    if (isAppStartResv) {
                        AppNavigator.openBcWebHome(context);
                    } else {
                        prefs.putBoolean("isToResvOrderDetail", true);
                        // The content is kept as resvorderId alongside the isToResvOrderDetail
                        // flag.
                        prefs.putString("resvorderId", message.getContent());
                        Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent2);
                    }
                    break;
                case 502://报告
                // Types 502 and 504 share this branch; the content is never read.
                case 504:
                    boolean isapp3 = prefs.getBoolean("isAppStart", false);
                    if (isapp3) {
                        AppNavigator.openBcWebRepo(context);
                    } else {
                        prefs.putBoolean("toReportList", true);
                        Intent launchIntent2 = context.getPackageManager().getLaunchIntentForPackage("com.elnoro.activity");
                        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(launchIntent2);
                    }
                    break;
                // Type 505 is accepted and ignored.
                case 505:
                    break;
                case 8:
                    // Opens page 0 without checking isAppStart and stores nothing.
                    UriLinkHelper.openPage(context, 0);
                    break;
                default:
                    // Any other type, including -1 from a failed parse, opens the main screen if
                    // the app has started, or otherwise the welcome screen.
                    LogUtils.info("无法识别推送内容!" + "type:" + type);
                    Intent startIntent;
                    boolean isStart = prefs.getBoolean("isAppStart", false);
                    if (isStart) {
                        startIntent = new Intent(context, MainActivity5.class);
                    } else {
                        startIntent = new Intent(context, WelcomeActivity.class);
                    }
                    // NEW_TASK is required to start an activity from the receiver's context.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                    break;

            }
        }
    }

}
