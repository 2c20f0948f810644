/*
 * Bottom dialog offering share targets for one ShareBean. showShareDialog builds it, sets the bean
 * and an optional channel list, and then shows it. On first show, onCreate sizes the window,
 * initViews reveals the rows for the listed channels, and bindClicks wires every row. Sharing goes
 * through the manager ShareHelper singleton, initialised in the constructor with the hosting
 * Activity, while this package's ShareHelper supplies only the Weixin package check. Rows dismiss
 * the dialog after acting, except the two Weixin rows when that check fails, which leave it open.
 */
package com.zalvafen.vhealth.module.share.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.module.share.manager.ShareHelper;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享弹框
 */
public class ShareOptionsDialog extends Dialog {
    /**
     * Must be set before show(). onCreate runs during the first show and reaches bindClicks, which
     * reads this bean's getters, so a null bean throws there.
     */
    private ShareBean shareBean;
    // 1: 微信, 2: 微信朋友圈, 3: QQ, 4: QQ空间
    private int[] channels = {1, 2, 3, 4};

    private LinearLayout weixinLayout;
    private LinearLayout weixinFriendLayout;
    private LinearLayout qqLayout;
    private LinearLayout qqZoneLayout;
    private LinearLayout copyLayout;
    private TextView cancelView;
    /**
     * Kept for the window width lookup, the Activity casts in the Weixin handlers and the
     * clipboard service lookup.
     */
    private Context context;

    /**
     * The context must be an Activity. It is cast and handed to ShareHelper.init, so any other
     * Context throws ClassCastException here.
     */
    public ShareOptionsDialog(@NonNull Context context) {
        super(context, R.style.share_dialog);
        this.context = context;
        ShareHelper.init((Activity) context);
    }

    /**
     * A null or empty channels array keeps the default of all four channels; otherwise the given
     * array replaces it. For example, {1, 3} shows only the channel 1 and channel 3 rows, and
     * values outside 1–4 are skipped by initViews.
     */
    public static void showShareDialog(Activity activity, ShareBean shareBean, int[] channels) {
        ShareOptionsDialog shareOptionsDialog = new ShareOptionsDialog(activity);
        shareOptionsDialog.setShareBean(shareBean);
        if (channels != null && channels.length > 0) shareOptionsDialog.setChannels(channels);
        shareOptionsDialog.show();
    }

    private void setChannels(int[] channels) {
        this.channels = channels;
    }

    private void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Width is set to the screen's pixel width and gravity to BOTTOM, so the dialog spans the
        // screen edge to edge at the bottom, while its height wraps the content.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = displayMetrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        // initViews needs the content view set above; before setContentView, findViewById would
        // return null.
        initViews();
    }

    private void initViews() {
        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        weixinFriendLayout = (LinearLayout) findViewById(R.id.ll_weixin_friend);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        qqZoneLayout = (LinearLayout) findViewById(R.id.ll_qq_zone);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // Rows are only ever switched to VISIBLE here, so a row absent from channels keeps the
        // visibility the layout gives it. The copy and cancel rows are never touched.
        for (int channel : channels) {
            switch (channel) {
                case 1:
                    weixinLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    weixinFriendLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    qqLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    qqZoneLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        bindClicks();
    }

    private void bindClicks() {

        // Reading the bean up front means a null shareBean fails while the dialog is being created
        // rather than on a later click.
        final String title = shareBean.getTitle();
        final String introduce = shareBean.getIntroduce();
        final String shareUri = shareBean.getShareUri();
        final String iconUri = shareBean.getImgUri();
        final boolean hasIcon = !TextUtils.isEmpty(shareBean.getImgUri());

        weixinLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View view) {
                // Package check first: when it fails, a toast is shown and the handler returns
                // before dismiss, so the user can pick another channel.
                if (!com.zalvafen.vhealth.module.share.old.ShareHelper.isWeixinInstalled((Activity) context)) return;
                // Identical to the next row except for the scene constant: sceneSession here,
                // sceneTimeline there.
                ShareHelper.getInstance().shareToWeChat(shareBean, ShareHelper.sceneSession);
                dismiss();
            }

        });
        weixinFriendLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View view) {
                if (!com.zalvafen.vhealth.module.share.old.ShareHelper.isWeixinInstalled((Activity) context)) return;

                ShareHelper.getInstance().shareToWeChat(shareBean, ShareHelper.sceneTimeline);

                dismiss();
            }
        });
        qqLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View view) {
                LogUtils.debug("ShareDialog");
                // The IUiListener receives the outcome of shareToQQ. Completion shows a toast and
                // logs the response, while errors and cancellation are only logged.
                ShareHelper.getInstance().shareToQQ(shareBean, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtils.showShort("分享完成");
                        LogUtils.debug(o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.error(uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.error("onCancel()");
                    }
                });
                // Called right after the share is started, without waiting for the listener's
                // callback.
                dismiss();
            }
        });
        qqZoneLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View view) {
                // Same callback handling as the shareToQQ row.
                ShareHelper.getInstance().shareToQzone(shareBean, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtils.showShort("分享完成");
                        LogUtils.debug(o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.error(uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.error("onCancel()");
                    }
                });
                dismiss();
            }
        });
        copyLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View view) {
                // cm stays null when context is null, and the clipboard write below is then
                // skipped.
                ClipboardManager cm = null;
                if (context != null)
                    cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the share URI goes on the clipboard, under the label "text"; the title and
                // introduction are not copied.
                ClipData clipData = ClipData.newPlainText("text", shareBean.getShareUri());
                if (cm != null)
                    cm.setPrimaryClip(clipData);
                ToastUtils.showShort("已复制到剪切板");
                dismiss();
            }
        });
        cancelView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                dismiss();
            }
        });
    }

}
