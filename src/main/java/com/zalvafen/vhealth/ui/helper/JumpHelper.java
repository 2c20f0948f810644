package com.zalvafen.vhealth.ui.helper;

import android.content.Context;

/**
 * Follows an advert's jump url: it is {@link UriLinkHelper#openLink(Context, String)}.
 */
public class JumpHelper extends UriLinkHelper {

    public static void jump(Context context, String url) {
        openLink(context, url);
    }
}
