/*
 * Lets the user crop a report image and send the result to the ask-a-doctor screen, or go there
 * with no image, or close. The image path comes from the "data" argument and is checked in
 * initView. Tapping crop clips the layout, saves the clip as a JPEG in the external cache and
 * passes its path to IMAskDoctorActivity.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck.repo;

import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elnoro.activity.R;
import com.scanlibrary.clip.CilpImageLayout;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

import java.io.FileOutputStream;

/**
 * 用于展示裁剪报告图片的Fragment
 */

public class BCCropImageFragment extends BaseFragment {

    private String imagePath;
    private CilpImageLayout cropLayout;

    /**
     * No arguments are set here, so the caller must add a Bundle with the image path under "data".
     */
    public static BCCropImageFragment newInstance() {
        return new BCCropImageFragment();
    }

    /**
     * Both a missing Bundle and an empty path end in the same handler, which shows a data-error
     * toast and closes the page. The path check throws on purpose to reach it.
     */
    private void loadImagePath() {
        try {
            Bundle bundle = getArguments();
            imagePath = bundle.getString("data");
            if (StringUtils.isEmpty(imagePath)) throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.data_error);
            finishPage();
        }
    }

    @Override
    public void initView(View view) {
        loadImagePath();

        setClickListener(R.id.btn_crop_ask);
        setClickListener(R.id.btn_ask_direct);
        setClickListener(R.id.btn_not_ask);

        cropLayout = (CilpImageLayout) findView(R.id.cb_frame);
        // The image load is posted to the crop layout's message queue, so it runs after initView
        // returns rather than during it.
        cropLayout.post(new Runnable() {
            @Override
            public void run() {
                cropLayout.setImageBitmap(imagePath);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bc_crop_image;
    }

    @Override
    protected boolean useHeadBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_crop_ask:
                // Each crop gets a new file name based on the current time in milliseconds, so
                // repeated crops do not overwrite each other.
                String cropPath = DirManager.getExternalNativeCache().getAbsolutePath() + "/repo_crop_" + System.currentTimeMillis() + ".jpg";
                LogUtils.debug("CropImagePath:%s", cropPath);
                try {
                    //压缩保存图片
                    Bitmap bitmap = cropLayout.clip();
                    FileOutputStream outputStream = new FileOutputStream(cropPath);
                    // The clip is saved as a JPEG at quality 80. Any failure while clipping,
                    // writing or closing the file is caught below and shown to the user with the
                    // exception message.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.close();
                    ToastUtils.show("截图成功！");
                    // The cropped file path is passed as "imgPath", and "PAGE_FROM_CHECK" marks
                    // where the user came from.
                    Intent intent = new Intent(activity, IMAskDoctorActivity.class)
                            .putExtra("imgPath", cropPath)
                            .putExtra("PAGE_FROM_CHECK", "PAGE_FROM_CHECK");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("应用有点抽风的样子，重新选择试试！错误信息：" + e.getMessage());
                }
                break;
            case R.id.btn_ask_direct://直接去咨询，不做图片上的裁剪
                startActivity(new Intent(activity, IMAskDoctorActivity.class)
                        .putExtra("PAGE_FROM_CHECK", "PAGE_FROM_CHECK"));
                break;
            case R.id.btn_not_ask:
                finishPage();
                break;
        }
    }
}
