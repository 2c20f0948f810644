package com.zalvafen.vhealth.ui.web;

import android.content.Context;

import com.zalvafen.vhealth.ui.helper.WebLauncher;

/**
 * The report pages' link routing: it is {@link WebLauncher}.
 */
public class UrlRouter extends WebLauncher {

    /** A link of another scheme goes to the app that handles it; true: handed on. */
    public static boolean route(Context context, String url) {
        return openExternalBrowser(context, url);
    }
}
