/*
 * Wraps the Umeng social SDK for sharing and third-party sign-in. A ShareBuilder, got from with or
 * create, collects the title, text, link, image, platform list and callback. share() turns these
 * into a ShareAction that either opens the SDK's share board with that list or, in single mode,
 * shares straight to one platform. It maps the SDK's result back to ShareCallback through
 * SharePlatform. The auth helpers ask the SDK for a platform's user profile and pass it to an
 * AuthListener. Both flows rely on the host activity forwarding its onActivityResult here.
 */
package com.zalvafen.vhealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

/**
 * Sharing and third-party sign-in through the Umeng social SDK: a builder collects the title,
 * text, link, image and platforms and opens the share board (or shares to one platform); the
 * sign-in helpers fetch the QQ / WeChat user profile. Results of the platforms' screens must be
 * handed back through onActivityResult.
 */
public final class ShareHelper {

    /** What is shared from a web page: a banner or an activity. */
    public enum ShareType {
        banner, activity
    }

    /** Where a shared item comes from. */
    public enum Channel {
        activity
    }

    /** A platform to share to directly. */
    public enum SharePlatform {
        PLATFORM_TYPE_WEIXIN(SHARE_MEDIA.WEIXIN),
        PLATFORM_TYPE_WEIXIN_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE),
        PLATFORM_TYPE_QQ(SHARE_MEDIA.QQ),
        PLATFORM_TYPE_SINA(SHARE_MEDIA.SINA);

        final SHARE_MEDIA media;

        SharePlatform(SHARE_MEDIA media) {
            this.media = media;
        }

        /**
         * Searches the four constants in turn; any other SHARE_MEDIA, or null, gives null, so
         * callbacks must accept a null platform.
         */
        static SharePlatform of(SHARE_MEDIA media) {
            for (SharePlatform platform : values()) {
                if (platform.media == media) {
                    return platform;
                }
            }
            return null;
        }
    }

    /** Told how a share ended; by default says so with a toast. */
    public static class ShareCallback {

        private final Context context;

        public ShareCallback(Context context) {
            this.context = context;
        }

        /**
         * Subclasses override these to react per platform; by default each shows a fixed toast
         * whatever the platform.
         */
        public void onShareSuccess(SharePlatform platform) {
            ToastUtils.show("分享成功");
        }

        public void onShareFailed(SharePlatform platform) {
            ToastUtils.show("分享失败");
        }

        public void onShareCancel(SharePlatform platform) {
            ToastUtils.show("分享取消");
        }
    }

    /** The result of a third-party sign-in: the user profile, or why there is none. */
    public interface AuthListener {
        /**
         * Receives the platform's user profile as key/value maps once getPlatformInfo succeeds.
         */
        void onComplete(Map<String, String> back, Map<String, String> user);

        void onError(String msg);

        void onCancel();
    }

    private ShareHelper() {
    }

    public static ShareBuilder with(Context context) {
        return new ShareBuilder(context);
    }

    public static ShareBuilder create(Context context) {
        return new ShareBuilder(context);
    }

    /** Shares to the platform named (a SHARE_MEDIA name such as "WEIXIN"); an unknown name opens the board. */
    public static void share(Activity activity, String name, ShareCallback callback) {
        // Every SHARE_MEDIA name is tried case-insensitively, so "weixin" matches WEIXIN. single
        // is set after platforms() because that call resets it to false. An empty or unknown name
        // keeps the four default platforms, and the board opens.
        ShareBuilder builder = with(activity).setCallback(callback);
        if (!TextUtils.isEmpty(name)) {
            for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                if (media.name().equalsIgnoreCase(name)) {
                    builder.platforms(media);
                    builder.single = true;
                }
            }
        }
        builder.share();
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult, so the SDK gets the result of
        // the platform's own screen, which its share and sign-in listeners depend on.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        onActivityResult(context, requestCode, resultCode, data);
    }

    public static void authQQ(Activity activity, AuthListener listener) {
        auth(activity, SHARE_MEDIA.QQ, listener);
    }

    public static void authWeixin(Activity activity, AuthListener listener) {
        auth(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * Fetches the profile through getPlatformInfo; the listener must not be null, because each SDK
     * callback calls it directly.
     */
    private static void auth(final Activity activity, SHARE_MEDIA platform, final AuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                listener.onComplete(data, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A missing throwable gives an empty message instead of a NullPointerException.
                listener.onError(t == null ? "" : t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel();
            }
        });
    }

    /** Collects what is shared; every setter returns the builder. */
    public static class ShareBuilder {

        private final Context context;
        private String title;
        private String content;
        private String url;
        private String imageUrl;
        /**
         * 0 means no resource image.
         */
        private int imageRes;
        /**
         * Defaults to four platforms for the board; single stays false until setPlatform, or the
         * name lookup in share(Activity, String, ShareCallback), sets it.
         */
        private SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.SINA};
        private boolean single;
        private ShareCallback callback;

        ShareBuilder(Context context) {
            this.context = context;
        }

        /** Title, text and link. */
        public ShareBuilder setContent(String title, String content, String url) {
            // Overwrites any title, even with null, including one set earlier by setPageTitle.
            this.title = title;
            this.content = content;
            this.url = url;
            return this;
        }

        public ShareBuilder setShareContent(String title, String content, String url) {
            return setContent(title, content, url);
        }

        public ShareBuilder content(String title, String content, String url) {
            return setContent(title, content, url);
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The page title is shared when the content has no title. */
        public ShareBuilder setPageTitle(String pageTitle) {
            // Only fills a title that is empty at call time, so it must come after setContent to
            // act as a fallback; if it is called first, setContent replaces it.
            if (TextUtils.isEmpty(title)) {
                title = pageTitle;
            }
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /** The image shown when there is no image URL. */
        public ShareBuilder setDefaultImage(int resId) {
            this.imageRes = resId;
            return this;
        }

        public ShareBuilder setIcon(int resId) {
            return setDefaultImage(resId);
        }

        public ShareBuilder image(int resId) {
            return setDefaultImage(resId);
        }

        public ShareBuilder setPlatforms(SHARE_MEDIA... platforms) {
            // A new list always turns single mode off, so even a one-platform list opens the
            // board.
            this.platforms = platforms;
            this.single = false;
            return this;
        }

        public ShareBuilder platforms(SHARE_MEDIA... platforms) {
            return setPlatforms(platforms);
        }

        /** Shares to this platform only, without the board. */
        public ShareBuilder setPlatform(SharePlatform platform) {
            // platform must not be null; its media becomes the only entry.
            this.platforms = new SHARE_MEDIA[]{platform.media};
            this.single = true;
            return this;
        }

        public ShareBuilder setShareType(ShareType type) {
            return this;
        }

        public ShareBuilder setTarget(Channel channel) {
            return this;
        }

        public ShareBuilder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public ShareBuilder init() {
            return this;
        }

        public ShareBuilder build() {
            return this;
        }

        public ShareBuilder prepare() {
            return this;
        }

        public void show() {
            share();
        }

        public void open() {
            share();
        }

        /** Opens the share board with the chosen platforms, or shares straight to the single one. */
        public void share() {
            // The SDK's ShareAction needs an Activity; any other context makes this return
            // silently with no callback.
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            ShareAction action = new ShareAction(activity)
                    .withTitle(title)
                    .withText(content)
                    .withTargetUrl(url)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            // Each SDK result is mapped to a SharePlatform and passed on only when
                            // a callback was set.
                            if (callback != null) {
                                callback.onShareSuccess(SharePlatform.of(platform));
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            if (callback != null) {
                                callback.onShareFailed(SharePlatform.of(platform));
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (callback != null) {
                                callback.onShareCancel(SharePlatform.of(platform));
                            }
                        }
                    });
            // An image URL takes precedence over the resource image; with neither, the share goes
            // without media.
            if (!TextUtils.isEmpty(imageUrl)) {
                action.withMedia(new UMImage(activity, imageUrl));
            } else if (imageRes != 0) {
                action.withMedia(new UMImage(activity, imageRes));
            }
            // Shares straight to the platform only when single mode is on and exactly one platform
            // is set; otherwise the board shows the list.
            if (single && platforms.length == 1) {
                action.setPlatform(platforms[0]).share();
            } else {
                action.setDisplayList(platforms).open();
            }
        }
    }
}
