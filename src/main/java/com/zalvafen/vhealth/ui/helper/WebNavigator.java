package com.zalvafen.vhealth.ui.helper;

import android.content.Context;

/**
 * Web page routing under the names the web screens and the user center call: it is
 * {@link UriLinkHelper}.
 */
public class WebNavigator extends UriLinkHelper {

    /** Page numbers for {@link #openWebPage}. */
    public static final int PAGE_HELP = 1;

    private static final String HELP_URL =
            "https://help.vendor.example/feedback/wapFeedback.do?pid=YOUR_FEEDBACK_PID&style=7";

    /** Told when a web url should load in the current page rather than a new screen. */
    public interface UrlRouteCallback {
        boolean onRouteUrl(String url);
    }

    public static void route(Context context, String url) {
        openLink(context, url);
    }

    /** The page's "share" command: [share, title, content, imageUrl, shareUrl]. */
    public static void route(Context context, String[] params) {
        shareWeb(context, params);
    }

    /**
     * For WebViewClient.shouldOverrideUrlLoading: native:// links open here, web urls go to the
     * callback, other schemes to the app that handles them.
     *
     * @return true when the WebView should not load the url itself
     */
    public static boolean route(Context context, String url, final UrlRouteCallback callback) {
        return shouldOverrideUrl(context, url, callback == null ? null : new UrlInterceptor() {
            @Override
            public boolean intercept(String url) {
                return callback.onRouteUrl(url);
            }
        });
    }

    public static void open(Context context, String url) {
        openLink(context, url);
    }

    public static void openUrl(Context context, String url) {
        openLink(context, url);
    }

    public static void openWebUrl(Context context, String url) {
        openLink(context, url);
    }

    public static void openWebPage(Context context, int page) {
        if (page == PAGE_HELP) {
            openLink(context, HELP_URL);
        }
    }

    public static void share(Context context, String tag, String title, String content, String url, String imageUrl) {
        shareWeb(context, tag, title, content, imageUrl, url);
    }

    /** Real-name check by face: needs the camera first. */
    public static void authenticate(Context context, String userName, String identityCode) {
        requestCameraPermission(context, identityCode, userName);
    }
}
