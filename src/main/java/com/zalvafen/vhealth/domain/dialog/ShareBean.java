/*
 * Holds the content of one share. Every field has a setter, so callers can build it step by step,
 * and toString prints all five values.
 */
package com.zalvafen.vhealth.domain.dialog;

import java.io.Serializable;

/**
 * What is shared: title, introduction, link, image and the title for timelines (extTitle).
 */
public class ShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareUri;
    private String title;
    private String introduce;
    private String imgUri;
    private String extTitle;

    public String getShareUri() {
        return shareUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setShareUri(String shareUri) {
        this.shareUri = shareUri;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public String getExtTitle() {
        return extTitle;
    }

    public void setExtTitle(String extTitle) {
        this.extTitle = extTitle;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as null, so with only the title set to "A"
        // the result begins ShareBean{title='A', introduce='null', shareUri='null' and continues
        // the same way for imgUri and extTitle.
        return "ShareBean{title='" + title + "', introduce='" + introduce + "', shareUri='" + shareUri
                + "', imgUri='" + imgUri + "', extTitle='" + extTitle + "'}";
    }
}
