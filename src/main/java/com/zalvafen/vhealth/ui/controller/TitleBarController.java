package com.zalvafen.vhealth.ui.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.zalvafen.vhealth.util.ShareHelper;

/**
 * Share state of a web page's title bar. A page may set its share content explicitly
 * (setShareInfo); otherwise the page's meta title, description and image are shared with the
 * page's own address. Tapping the title bar icon shares it. The subclass shows and hides the icon.
 */
public abstract class TitleBarController {

    private String metaTitle;
    private String metaDescription;
    private String metaImage;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImage;

    public abstract void showShareIcon();

    public abstract void hideIcon();

    public abstract void showIcon();

    public abstract String getCurrentUrl();

    /**
     * Forgets the share content of the previous page.
     */
    public void resetTitleState() {
        metaTitle = metaDescription = metaImage = null;
        shareTitle = shareContent = shareUrl = shareImage = null;
    }

    public void setMetaInfo(String title, String description, String image) {
        metaTitle = title;
        metaDescription = description;
        metaImage = image;
    }

    public void setShareInfo(String title, String content, String url, String imgUrl) {
        shareTitle = title;
        shareContent = content;
        shareUrl = url;
        shareImage = imgUrl;
    }

    /**
     * Opens the share board with the explicit share content, or else the page's meta content.
     */
    public void onIconClick(Activity activity) {
        boolean explicit = !TextUtils.isEmpty(shareUrl);
        String title = explicit ? shareTitle : metaTitle;
        String content = explicit ? shareContent : metaDescription;
        String url = explicit ? shareUrl : getCurrentUrl();
        String image = explicit ? shareImage : metaImage;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareHelper.ShareBuilder builder = ShareHelper.with(activity).setContent(title, content, url);
        if (!TextUtils.isEmpty(image)) {
            builder.setImageUrl(image);
        }
        builder.share();
    }
}
