package com.zalvafen.vhealth.module.share.fragment;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.domain.dialog.ShareBean;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.module.share.old.ShareOptionsDialog;

import java.io.File;

/**
 * 分享软件: shares the app (its download link, title, text and logo) through the page share's
 * ShareOptionsDialog (WeChat, WeChat moments, QQ, Qzone, copy link). The dialog opens with the
 * page; tv_share opens it again.
 */
public class ShareDialogFragment extends BaseFragment {

    private ShareBean shareBean;

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_share_dialog;
    }

    @Override
    public void initViews(View v) {
        getHeadBarItem(R.string.user_share_push);
        initShareContent();
        this.<View>findView(R.id.tv_share).setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                ShareOptionsDialog.showShareDialog(activity, shareBean, null);
            }
        });
        ShareOptionsDialog.showShareDialog(activity, shareBean, null);
    }

    private void initShareContent() {
        shareBean = new ShareBean();
        shareBean.setTitle(getString(R.string.user_share_title));
        shareBean.setIntroduce(getString(R.string.user_share_description));
        shareBean.setShareUri("http://www.portal.example/?view=public/client_download");
        // The cached logo under AppConfig.appDirPath when it is over 10000 bytes, else the
        // bundled one.
        File logoFile = new File(AppConfig.appDirPath + "logo1.jpg");
        if (logoFile.exists() && logoFile.length() > 10000) {
            shareBean.setImgUri(logoFile.getAbsolutePath());
        } else {
            shareBean.setImgUri("android.resource://" + activity.getPackageName() + "/" + R.mipmap.logo);
        }
    }
}
