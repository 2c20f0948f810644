/*
 * Previews a list of image paths in a swipeable pager, titled with the 1-based position over the
 * total (for example "3/5"). The paths and starting index come from the launching intent. The
 * trash button removes the image on screen, returns the remaining list under "newImgs" with
 * RESULT_OK, and closes, so each visit can remove at most one image.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.bodycheck.camera.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class PreviewPhoto extends SuperActivity {
    private ArrayList<String> list;
    private int index;

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    public void initBody() {
        Intent intent = getIntent();
        if (intent != null) {

            // The index is 1-based and defaults to 1, the first image; the pager itself is
            // 0-based, hence index - 1 below.
            index = intent.getIntExtra("index", 1);
            list = (ArrayList<String>) intent.getSerializableExtra("imgs");
            // 设置 标题
            setTitle(index + "/" + list.size());
            ViewPager pager = (ViewPager) findViewById(R.id.vp_img);

            // Keeps up to four pages on each side of the current one alive, so nearby images are
            // not rebuilt while swiping.
            pager.setOffscreenPageLimit(4);
            final ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(mContext, list);
            pager.setAdapter(imagePagerAdapter);
            pager.addOnPageChangeListener(new PageChangeListener());
            pager.setCurrentItem(index - 1);
            // Example: with 5 images and the 2nd on screen, pager position 1 is removed and 4
            // paths go back. The reduced list is put into the same incoming intent and set as the
            // result before finishing.
            setRightBtn(R.mipmap.btn_recyclebox, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除 右边按钮点击事件
                    list.remove(pager.getCurrentItem());
                    imagePagerAdapter.notifyDataSetChanged();
                    intent.putExtra("newImgs", list);
                    setResult(RESULT_OK, intent);
                    PreviewPhoto.this.finish();
                }
            });

        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 设置 title
            setTitle((position + 1) + "/" + list.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
