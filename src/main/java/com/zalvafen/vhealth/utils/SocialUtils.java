/*
 * Wraps the Umeng social SDK for sharing and third-party login. init() registers the platform
 * keys. attach() returns a Builder that collects title, text, link, image, mode, target platform
 * and result listener, and Builder.show() hands it to a new SocialUtils. That instance's show()
 * either shares straight to the chosen platform or opens a share board and re-enters show() with
 * the picked platform. compatShareInfo decides which builder strings become the SDK title and
 * text, getDefineType maps SDK results back to platformType, and both Builder and the auth helpers
 * place a progress dialog in the SDK's static Config slot.
 */
package com.zalvafen.vhealth.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.zalvafen.vhealth.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Map;

/**
 * 分享第三方sdk
 */
public class SocialUtils {
    /**
     * QQ
     */
    private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    private static final String APP_KEY_QQ = "YOUR_QQ_APP_KEY";
    /**
     * sina
     */
    private static final String APP_KEY_SINA = "YOUR_SINA_APP_KEY";
    private static final String APP_SECRET_SINA = "YOUR_SINA_APP_SECRET";
    /**
     * 微信
     */
    private static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
    private static final String APP_SECRET_WEIXIN = "YOUR_WEIXIN_APP_SECRET";

    /**
     * 易信
     */
    private static final String APP_KEY_YIXIN = "YOUR_YIXIN_APP_KEY";

    /**
     * 设置了分享列表的情况下
     */
    private static final SHARE_MEDIA[] displayList = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.SMS,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.YIXIN,
            SHARE_MEDIA.YIXIN_CIRCLE};
    /**
     * 分享内容初始化
     */
    public static void init() {
        // Registers the keys the SDK needs for the WEIXIN, SINA, QQ/QZONE and YIXIN targets; SMS,
        // which is also on the share board, needs no key here.
        PlatformConfig.setWeixin(APP_ID_WEIXIN, APP_SECRET_WEIXIN);//微信 appid appsecret
        PlatformConfig.setSinaWeibo(APP_KEY_SINA, APP_SECRET_SINA);// 新浪微博 appkey appsecret
        PlatformConfig.setQQZone(APP_ID_QQ, APP_KEY_QQ);// QQ和Qzone appid appkey
        PlatformConfig.setYixin(APP_KEY_YIXIN);
        // Turns off SDK logging and the SDK's own toast tips, so feedback reaches the user only
        // through OnResultListener or OnAuthListener.
        Log.LOG = false;
        Config.IsToastTip= false;
    }

    /**
     * Holds all share input. The share-board callback writes the picked platform back into this
     * same object, so it is state shared between the two show() passes.
     */
    private final Builder builder;

    /**
     * Only Builder.show() creates instances, one per call.
     */
    private SocialUtils(Builder builder) {
        this.builder = builder;
    }

    /**
     * 创建social构造器
     *
     * @param activity 上下文
     */
    public static Builder attach(@NonNull Activity activity) {
        // Creating the Builder also installs the share progress dialog in the SDK, cleared when
        // this activity is destroyed.
        return new Builder(activity);
    }

    /**
     * 分享方法
     */
    private void show() {
        // Runs in one of two passes. With a platform set, it fills the content and sends the
        // share. Without one, it opens the board, whose click stores the platform and calls show()
        // again, which then takes the first branch.
        ShareAction shareAction = new ShareAction(builder.activity);

        if (builder.platform != null) {
            shareAction.setPlatform(builder.platform);
            // SMS gets a single plain-text message built from title, text and link, and no image
            // or listener is attached on this path. Example: title A, text B and link U give 【A】B,
            // then a new line with a label and U.
            if (SHARE_MEDIA.SMS.equals(builder.platform)) {
                String text = "【" + builder.title + "】" + builder.text + "\n网址：" + builder.targetUrl;
                shareAction.withText(text);
            } else {
                // Which builder string becomes title and which becomes text depends on both mode
                // and platform.
                compatShareInfo(builder, shareAction);
                if (builder.umImage != null) {
                    shareAction.withMedia(builder.umImage);
                }
                // Without a listener no callback is set, so outcomes go unreported.
                if (builder.lister != null) {
                    shareAction.setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Each SDK outcome is converted to platformType before it reaches the
                            // listener.
                            builder.lister.onSucceed(getDefineType(share_media));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            throwable.printStackTrace();
                            builder.lister.onError(getDefineType(share_media), throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            builder.lister.onCancel(getDefineType(share_media));
                        }
                    });
                }
            }
            // Reached only with a platform set; the first pass without one goes to the else branch
            // and never calls share().
            shareAction.share();
        } else {
            // The board offers the eight targets of displayList. Its callback sets
            // builder.platform before re-entering show(), so the recursion stops after one step.
            shareAction.setDisplayList(displayList);
            shareAction.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    builder.platform = share_media;
                    show();
                }
            });
            shareAction.open();
        }
    }

    /**
     * 兼容三种分享模式的信息获取
     *
     * @param builder     构造器
     * @param shareAction shareAction
     */
    private void compatShareInfo(Builder builder, ShareAction shareAction) {
        // Each mode maps builder strings to title and text per platform, and every case then sets
        // targetUrl. Example in normal mode: WEIXIN gets title and text as given, WEIXIN_CIRCLE
        // swaps them, and SINA sends text only.
        switch (builder.mode) {
            case normal:
                switch (builder.platform) {//通用方法
                    case WEIXIN:
                        shareAction.withTitle(builder.title).withText(builder.text);
                        break;
                    case WEIXIN_CIRCLE:
                        shareAction.withTitle(builder.text).withText(builder.title);
                        break;
                    case SINA:
                        shareAction.withText(builder.text);
                        break;
                    case QQ:
                        shareAction.withTitle(builder.title).withText(builder.text);
                        break;
                    default:
                        shareAction.withTitle(builder.title).withText(builder.text);
                }
                shareAction.withTargetUrl(builder.targetUrl);
                break;
            case banner:
                // Banner mode uses the app name from resources as the title for WEIXIN and QQ, and
                // uses exTitle (set by extendTitle) for WEIXIN text and for both WEIXIN_CIRCLE
                // fields. If extendTitle was never called, those fields receive null.
                String appName = builder.activity.getString(R.string.app_name);
                switch (builder.platform) {//专用方法(有宣传语的场景)
                    case WEIXIN:
                        shareAction.withTitle(appName).withText(builder.exTitle);
                        break;
                    case WEIXIN_CIRCLE:
                        shareAction.withTitle(builder.exTitle).withText(builder.exTitle);
                        break;
                    case SINA:
                        shareAction.withText(builder.text);
                        break;
                    case QQ:
                        shareAction.withTitle(appName).withText(builder.title);
                        break;
                    default:
                        shareAction.withTitle(builder.title).withText(builder.text);
                }

                shareAction.withTargetUrl(builder.targetUrl);
                break;
            case activity:
                // In activity mode, WEIXIN_CIRCLE puts text in both fields; every other platform
                // takes exTitle as title and text as body.
                switch (builder.platform) {//专用方法(分享活动)
                    case WEIXIN_CIRCLE:
                        shareAction.withTitle(builder.text).withText(builder.text);//标题在text
                        break;
                    default:
                        shareAction.withTitle(builder.exTitle).withText(builder.text);//两者都有的平台统一，标题在withTitle,详情在text
                }
                shareAction.withTargetUrl(builder.targetUrl);
                break;
        }
    }


    /**
     * 获取对应平台的值
     */
    public platformType getDefineType(SHARE_MEDIA share_media) {
        // Linear scan of the eight constants by their SHARE_MEDIA value. An SDK value that none of
        // them holds returns null.
        for (platformType platformType : platformType.values()
                ) {
            if (platformType.value == share_media) {
                return platformType;
            }
        }
        return null;
    }

    /**
     * 构造方法
     */
    public static class Builder {
        /**
         * Fields are package-private and read directly by SocialUtils. mode starts as normal and
         * the rest stay null until their setters run.
         */
        Activity activity;
        Mode mode = Mode.normal;
        /**
         * Read only by the banner and activity modes of compatShareInfo.
         */
        String exTitle;//扩展title,给banner或者活动使用
        String title;
        String text;
        String targetUrl;
        UMImage umImage;
        /**
         * A null platform makes show() open the share board instead of sharing directly.
         */
        SHARE_MEDIA platform;
        OnResultListener lister;

        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder extendTitle(String exTitle) {
            this.exTitle = exTitle;
            return this;
        }

        /**
         * The dialog is created with this activity as its context, before the field is stored.
         */
        public Builder(Activity activity) {
            setDialogStyle(activity, "请求分享中，请稍后...");
            this.activity = activity;
        }

        public Builder text(@NonNull String title, @NonNull String text, @NonNull String targetUrl) {
            this.title = title;
            this.text = text;
            this.targetUrl = targetUrl;
            return this;
        }

        /**
         * Only strings containing "http" or "www" become an image. Any other string, such as a
         * local file path, leaves umImage as it was, either an earlier image or none.
         */
        public Builder image(@NonNull String imgUrl) {
            if (imgUrl.contains("http") || imgUrl.contains("www")) {
                umImage = new UMImage(activity, imgUrl);
            }
            return this;
        }

        public Builder image(@NonNull Bitmap bitmap) {
            umImage = new UMImage(activity, bitmap);
            return this;
        }

        public Builder image(@DrawableRes int  resId) {
            umImage = new UMImage(activity, resId);
            return this;
        }

        public Builder listen(@NonNull OnResultListener lister) {
            this.lister = lister;
            return this;
        }

        /**
         * Reports outcomes as short toasts on this activity, replacing any listener set by
         * listen(), since both write the same field.
         */
        public Builder defaultCallback() {
            this.lister = new ToastOnResultListener(activity);
            return this;
        }

        /**
         * Stores the SDK value of the constant; if this is never called, show() opens the board.
         */
        public Builder platform(platformType share_media) {
            this.platform = share_media.value;
            return this;
        }

        /**
         * Each call builds a new SocialUtils around this same builder. A board pick sets platform
         * here, so a later show() on this builder shares directly to that platform.
         */
        public void show() {
            new SocialUtils(this).show();
        }
    }

    /**
     * 分享面板显示模式
     */
    public enum Mode {
        normal,//通用样式
        banner,//宣传语
        activity//活动专用
    }

    /**
     * 平台类型定义
     */
    public enum platformType {

        /**
         * 微信好友
         */
        PLATFORM_TYPE_WEIXIN("微信", SHARE_MEDIA.WEIXIN),
        /**
         * 微信朋友圈
         */
        PLATFORM_TYPE_WEIXIN_CIRCLE("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE),
        /**
         * 易信好友
         */
        PLATFORM_TYPE_YIXIN("易信", SHARE_MEDIA.YIXIN),
        /**
         * 易信朋友圈
         */
        PLATFORM_TYPE_YIXIN_CIRCLE("易信圈", SHARE_MEDIA.YIXIN_CIRCLE),
        /**
         * QQ
         */
        PLATFORM_TYPE_QQ("QQ", SHARE_MEDIA.QQ),
        /**
         * QQ空间
         */
        PLATFORM_TYPE_QQ_ZONE("QQ空间", SHARE_MEDIA.QZONE),
        /**
         * 短信
         */
        PLATFORM_TYPE_SMS("短信", SHARE_MEDIA.SMS),
        /**
         * 新浪微博
         */
        PLATFORM_TYPE_SINA_WEIBO("微博", SHARE_MEDIA.SINA);

        /**
         * The SDK value is used both when sharing (Builder.platform) and when mapping results back
         * (getDefineType). name is the label the toast listener prints.
         */
        private SHARE_MEDIA value;
        public String name;

        platformType(String name, SHARE_MEDIA share_media) {
            this.value = share_media;
            this.name = name;
        }

    }

    /**
     * 第三方登录回调
     */
    public interface OnAuthListener {
        /**
         * The first map is the OAuth result and the second is the fetched profile info, in the
         * order auth() passes them.
         */
        void onComplete(Map<String, String> map, Map<String, String> map1);

        void onError(String s);

        void onCancel();
    }
    /**
     * 设置进度条模式
     *
     * @param message 进度条信息
     */
    private static void setDialogStyle(Context context, String message) {
        // The SDK shows this dialog during share or auth requests.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Config.dialog is a single static SDK slot, so each call replaces the dialog set by the
        // previous one. It is cleared when the screen that owns it is destroyed.
        Config.dialog = dialog;
        // Only an Activity context gets cleanup. The callback below watches every activity of the
        // application but acts only on the owner.
        if (context instanceof Activity) {
            final Activity owner = (Activity) context;
            owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == owner) {
                        // The identity check keeps an older screen's destruction from clearing a
                        // dialog installed by a newer one. Unregistering afterwards stops the
                        // callback from outliving its screen.
                        if (Config.dialog == dialog) {
                            Config.dialog = null;
                        }
                        a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle b) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }
            });
        }
    }
    /**
     * 当使用QQ和微博客户端来分享或授权，需要重写onActivityResult的方法中。
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is used only to obtain the SDK instance; requestCode, resultCode and data
        // are passed through unchanged.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * qq授权
     *
     * @param activity 上下文
     * @param listener 结果回调
     */
    public static void authQQ(Activity activity, final OnAuthListener listener) {
        auth(SHARE_MEDIA.QQ, activity, listener);
    }

    /**
     * 微信授权
     *
     * @param activity 上下文
     * @param listener 结果回调
     */
    public static void authWeiXin(Activity activity, final OnAuthListener listener) {
        auth(SHARE_MEDIA.WEIXIN, activity, listener);
    }

    /**
     * 授权
     *
     * @param platform 平台
     * @param activity 上下文
     * @param listener 结果回调
     */
    private static void auth(SHARE_MEDIA platform, Activity activity, final OnAuthListener listener) {
        // The dialog is installed even when listener is null, but the OAuth request starts only
        // when a listener is given.
        setDialogStyle(activity, "请求授权中，请稍后...");
        if (listener != null) {
            final UMShareAPI mShareAPI = UMShareAPI.get(activity);
            // Two steps: OAuth verification first, then, on success, a profile fetch for the same
            // platform. onComplete fires only after both succeed, with both maps together. An
            // error or cancel at either step goes to onError or onCancel.
            mShareAPI.doOauthVerify(activity, platform, new UMAuthListener() {
                @Override
                public void onComplete(final SHARE_MEDIA platform, int action, final Map<String, String> data) {
                    // The inner platform parameter shadows the method's own and is the one the SDK
                    // reports as verified.
                    mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            listener.onComplete(data, map);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            listener.onError(throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                            listener.onCancel();
                        }
                    });


                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    t.printStackTrace();
                    listener.onError(t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    listener.onCancel();

                }
            });
        }
    }

    /**
     * Toast显示提示的自动属性构造器
     */
    public static class ToastOnAuthListener implements OnAuthListener {
        private Context context;

        public ToastOnAuthListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Map<String, String> map, Map<String, String> map1) {
            Toast.makeText(context, "认证成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String s) {
            Toast.makeText(context, "认证失败：" + s, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            // Cancel is shown as a failure toast with no detail message.
            Toast.makeText(context, "认证失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 结果回调
     */
    public interface OnResultListener {
        void onSucceed(platformType platform);

        void onError(platformType platform, String s);

        void onCancel(platformType platform);

    }

    /**
     * Toast显示提示的自动属性构造器
     */
    public static class ToastOnResultListener implements OnResultListener {
        private Context context;

        public ToastOnResultListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSucceed(platformType platform) {
            // Prefixes the platformType label. Example: PLATFORM_TYPE_QQ shows "QQ" followed by
            // the success text.
            Toast.makeText(context, platform.name + "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(platformType platform, String s) {
            Toast.makeText(context, platform.name + "分享失败!错误信息:" + s, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(platformType platform) {
            Toast.makeText(context, platform.name + "分享取消", Toast.LENGTH_SHORT).show();

        }
    }


}
