/*
 * Hosts MovementWebFragment as the single fragment of a web-page activity. Static entry points
 * turn a URL, page type, title flag and optional payload into a WebsiteInfoBean launch.
 * openWebSite decides between this screen and the system's ACTION_VIEW handler. The activity also
 * passes Tencent share results from onActivityResult on so a toast can be shown, and releases
 * ShareHelper bitmaps when destroyed.
 */
package com.zalvafen.vhealth.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalvafen.vhealth.domain.movement.WebsiteInfoBean;
import com.zalvafen.vhealth.module.base.activity.BasicFragmentActivity;
import com.zalvafen.vhealth.module.share.manager.ShareHelper;
import com.zalvafen.vhealth.ui.fragments.movement.MovementWebFragment;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.Serializable;

public class MovementWebActivity extends BasicFragmentActivity {

    @Override
    public Fragment createFragment() {
        return MovementWebFragment.newInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: the result goes to
        // Tencent.onActivityResultData with a listener that toasts on completion or cancel and
        // stays silent on error; other codes are left to the superclass.
        if (requestCode == 10103) {
            // Nothing is passed on unless ShareHelper and its Tencent instance both exist.
            if (ShareHelper.getInstance() != null) {
                if (ShareHelper.getInstance().getTencent() != null) {
                    ShareHelper.getInstance().getTencent();
                    Tencent.onActivityResultData(requestCode, resultCode, data,
                            new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    ToastUtils.showShort("分享完成");
                                }

                                @Override
                                public void onError(UiError uiError) {
                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.showShort("分享取消");
                                }
                            });
                }
            }
        } else if (requestCode == 10104) {
            if (ShareHelper.getInstance() != null) {
                if (ShareHelper.getInstance().getTencent() != null) {
                    ShareHelper.getInstance().getTencent();
                    Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            ToastUtils.showShort("分享完成");
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showShort("分享取消");
                        }
                    });
                }
            }
        }

    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are recycled only when ShareHelper holds a Tencent instance; otherwise they are
        // left alone.
        if (ShareHelper.getInstance() != null) {
            if (ShareHelper.getInstance().getTencent() != null) {
                ShareHelper.getInstance().recycleBitmaps();
            }
        }

    }

    /**
     * Private, so every launch goes through openWebSite and its null and browser checks.
     */
    private static void launch(Context context, @NonNull WebsiteInfoBean data) {
        ActivityLauncher.launchActivityWithData(context, MovementWebActivity.class, data);
    }

    public static void openSimpleWeb(Context context, String url) {
        openSimpleWeb(context, url, null);
    }

    /**
     * Keeps the hide-title flag false and attaches no extra data.
     */
    public static void openSimpleWeb(Context context, String url, String webType) {
        openWebSite(context, url, webType, false, null);
    }

    /**
     * 无标题通用
     */
    public static void openNoTitleWeb(Context context, String url, String webType) {
        // Same as openSimpleWeb except that it passes true, which is stored as the bean's
        // hide-title flag.
        openWebSite(context, url, webType, true, null);
    }

    /**
     * @param context     当前打开页面
     * @param url         跳转web页面
     * @param type        web页面类型
     * @param showToolBar 是否隐藏标题
     * @param data        附加信息
     */
    public static void openWebSite(Context context, String url, String type, boolean showToolBar, Serializable data) {
        // A null url or context is dropped silently, with no launch and no error.
        if (url == null || context == null) {
            return;
        }
        // Set to empty so the contains check below cannot throw on a null type.
        if (type == null) {
            type = "";
        }
        // Either marker sends the URL out of the app: a URL containing open_with_sys, or a type
        // such as 在线支付 that contains 支付, is opened with ACTION_VIEW, and the data argument is not
        // used.
        if (url.contains("open_with_sys") || type.contains("支付")) {  //跳转至系统默认浏览器
            Intent in = new Intent();
            in.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            in.setData(uri);
            context.startActivity(in);
        } else {
            WebsiteInfoBean training = new WebsiteInfoBean();
            training.setUrl(url);
            training.setType(type);
            // The showToolBar argument is stored as the hide-title value, so true means the title
            // is hidden.
            training.setHideTitle(showToolBar);
            training.setData(data);
            launch(context, training);
        }
    }
}
