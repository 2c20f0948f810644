/*
 * Builds share content for a page and opens the share dialog. Subclasses supply the page URL
 * through getShareUri, and callers fill one or more of three ShareBean slots. share picks the
 * custom slot first, then the meta slot, then the default one, fills a missing ext title from the
 * title, and strips the accessToken and from parameters from the URL before showing the dialog.
 */
package com.zalvafen.vhealth.ui.common;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.module.share.old.ShareOptionsDialog;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;

public abstract class ShareHelper {
    private ShareBean defaultShare;
    private ShareBean metaShare;
    private ShareBean customShare;
    /**
     * 移除多余参数(参数为最后一个，或者紧跟#的参数)
     */
    private String cleanShareUri(String url){
        // Strips accessToken first and then from.
        return removeParam(removeParam(url,"accessToken"),"from");
    }

    /**
     * 移除多余参数(参数为最后一个，或者紧跟#的参数)
     */
    private String removeParam(String url,String paramName) {
        //排除意外情况
        if (url == null) {
            return null;
        }
        //URL中是否有该参数
        int start = url.indexOf(paramName + "=");
        // Parameters not found in the URL leave it unchanged.
        if (start == -1) {
            return url;
        }
        int end = url.length();
        //是否是最后一个参数
        int end2 = url.indexOf("&", start);
        // With no following "&", the cut runs to a "#" that comes after the parameter, or
        // otherwise to the end: "p?from=app#top" becomes "p?#top".
        if (end2 == -1) {
            end2 = url.indexOf("#");//是否紧邻#
            if (end2 != -1 && end2 > start) {
                end = end2;
            }
        } else {
            // A following "&" is cut as well: "a?x=1&accessToken=abc&y=2" becomes "a?x=1&y=2".
            end = end2 + 1;
        }
        //得到要被去除的参数=value&
        String tobeRemovedParam = url.substring(start, end);
        LogUtils.info("removeParams:%s", tobeRemovedParam);
        // replace removes every occurrence of that exact substring, not only the first.
        return url.replace(tobeRemovedParam, "");
    }

    public abstract void loadShareContent();

    public abstract void refreshShareContent();

    public abstract void resetShareContent();


    /**
     * 提供分享的URL地址
     */
    public abstract String getShareUri();

    public void initDefaultShare() {
        defaultShare = new ShareBean();
        defaultShare.setTitle(YjkApplication.getMString(R.string.share_title));
        defaultShare.setIntroduce(YjkApplication.getMString(R.string.share_content));
        // The URI is read when init runs, so later changes to getShareUri are only picked up by
        // calling init again.
        defaultShare.setShareUri(getShareUri());
        LogUtils.info("setDefaultShareInfo:%s",defaultShare.toString());
    }

    public void initMetaShare(String title, String introduce, String imagePath) {
        metaShare = new ShareBean();
        // An empty title or introduce falls back to the app's default share strings.
        if (!TextUtils.isEmpty(title)) {
            metaShare.setTitle(title);
        } else {
            metaShare.setTitle(YjkApplication.getMString(R.string.share_title));
        }
        if (!TextUtils.isEmpty(introduce)) {
            metaShare.setIntroduce(introduce);
        } else {
            metaShare.setIntroduce(YjkApplication.getMString(R.string.share_content));
        }
        metaShare.setImgUri(imagePath);

        metaShare.setShareUri(getShareUri());
        LogUtils.info("setMetaShareInfo:%s", metaShare.toString());
    }

    public void initCustomShare(String title, String content, String imgUri,String uri) {
        customShare = new ShareBean();
        // Custom values are stored as given, with no fallbacks.
        customShare.setTitle(title);
        customShare.setIntroduce(content);
        customShare.setShareUri(uri);
        customShare.setImgUri(imgUri);
        LogUtils.info("setCustomShareInfo:%s", customShare.toString());
    }

    public void share(Activity act) {
        ShareBean shareBean;
        if (customShare!=null){
            shareBean=customShare;
        }else if (metaShare!=null){
            shareBean=metaShare;
        }else shareBean=defaultShare;

        // With no slot initialized, a toast is shown and no dialog opens.
        if (shareBean==null){
            ToastUtils.showResource(R.string.activity_failed_share);
            return;
        }
        if (shareBean.getExtTitle() == null) {
            shareBean.setExtTitle(shareBean.getTitle());
        }
        if (shareBean.getShareUri()!=null){
            // Writes the cleaned URI back into the stored bean, so later shares reuse the cleaned
            // value.
            shareBean.setShareUri(cleanShareUri(shareBean.getShareUri()));
        }
        LogUtils.info("showShare:%s", shareBean.toString());
        ShareOptionsDialog.showShareDialog(act, shareBean, null);
    }
}
