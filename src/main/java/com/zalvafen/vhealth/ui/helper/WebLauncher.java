package com.zalvafen.vhealth.ui.helper;

import android.content.Context;

import com.zalvafen.vhealth.domain.Announcement;

/**
 * Link opening under the names the web screens call: it is {@link UriLinkHelper}. A link
 * (http(s) or native://) goes to {@link UriLinkHelper#openLink(Context, String, String, boolean,
 * Announcement)}; any other scheme is handed to the app that handles it.
 */
public class WebLauncher extends UriLinkHelper {

    public static void open(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    public static void openWeb(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    public static void launch(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    public static void route(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    public static void openNativePage(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    public static void handleNativeUrl(Context context, String url, String title, boolean isActivity, Announcement item) {
        openLink(context, url, title, isActivity, item);
    }

    /** @return true: the url was handed on (the page should not load it) */
    public static boolean openExternal(Context context, String url) {
        return openExternalBrowser(context, url);
    }

    public static boolean openExternalApp(Context context, String url) {
        return openExternalBrowser(context, url);
    }

    public static boolean launchExternalScheme(Context context, String url) {
        return openExternalBrowser(context, url);
    }
}
