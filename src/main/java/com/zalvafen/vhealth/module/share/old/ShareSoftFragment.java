/*
 * Fragment for the older share-app screen with a head bar. initViews fills in the share title,
 * description and download URL, loads and scales a logo bitmap, and then attaches click listeners
 * to the two Weixin rows and the QQ row. The Weixin listeners run ShareHelper's package check,
 * which shows a toast when the package is missing.
 */
package com.zalvafen.vhealth.module.share.old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.common.PreventDoubleClickListener;
import com.zalvafen.vhealth.config.AppConfig;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareSoftFragment extends BaseFragment {

    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private Bitmap logoBitmap;  // logo bitmap
    private String logoPath;    // 本地logo路径

    public static ShareSoftFragment newInstance() {
        return new ShareSoftFragment();
    }


    @Override
    protected boolean hasHeadBar() {
        return true;
    }

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_user_share_soft;
    }

    @Override
    public void initViews(View v) {
        getHeadBarItem(R.string.user_share_push);
        initShareContent();
        initLogo();
        setWeixinClickListener();
        setWeixinFriendClickListener();
        setQqClickListener();
        initExtras();
    }

    private void initShareContent() {
        shareTitle = getString(R.string.user_share_title);
        shareDescription = getString(R.string.user_share_description);
        shareUrl = "http://www.portal.example/?view=public/client_download";
    }

    private void initLogo() {
        // The path is built by plain string concatenation, so appDirPath must end with a separator
        // for logo1.jpg to resolve inside that directory.
        File logoFile = new File(AppConfig.appDirPath + "logo1.jpg");
        // The local file is used only if it exists and is larger than 10000 bytes. Otherwise the
        // bundled R.mipmap.logo is decoded and logoPath stays null.
        if (logoFile.exists() && logoFile.length() > 10000) {
            // try-with-resources closes the stream. If opening or closing it throws, the bundled
            // logo replaces the bitmap, yet logoPath is still set to the file.
            try (FileInputStream logoStream = new FileInputStream(logoFile)) {
                logoBitmap = BitmapFactory.decodeStream(logoStream);
            } catch (IOException e) {
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                e.printStackTrace();
            }
            logoPath = logoFile.getAbsolutePath();
        } else {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        }
        // decodeStream returns null for undecodable data, so the else branch reloads the bundled
        // logo. Either way the result is scaled with filtering to 120 by 200 pixels.
        if (null != logoBitmap) {
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 120, 200, true);
        } else {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 120, 200, true);
        }
    }

    private void setWeixinClickListener() {
        this.<View>findView(R.id.ll_weixin).setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                // The early return leaves any further sharing steps unreached when the package is
                // missing; the toast has already been shown by isWeixinInstalled.
                if (!ShareHelper.isWeixinInstalled(activity)) return;
            }
        });
    }

    private void setWeixinFriendClickListener() {
        this.<View>findView(R.id.ll_weixin_friend).setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
                if (!ShareHelper.isWeixinInstalled(activity)) return;
            }
        });
    }

    private void setQqClickListener() {
        this.<View>findView(R.id.ll_qq).setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void preventDoubleClick(View v) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initExtras() {

    }
}
