package com.zalvafen.vhealth.ui.widget;

import android.support.v4.view.ViewPager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.ui.activities.IMGuideActivity;
import com.zalvafen.vhealth.ui.adapter.bodycheck.camera.ImagePagerAdapter;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the image messages of the guide chat (IMGuideActivity's shared message
 * list). The tapped message is named by its time, passed as the long extra "data"; the pager
 * opens on it. Paths that are not web addresses are local files.
 */
public class ImageGalleryActivity extends SuperActivity {

    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_show;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void initBody() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        AutoPagerIndicator indicator = (AutoPagerIndicator) findViewById(R.id.api_indicator);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(adapter);

        long time = getIntent().getLongExtra("data", 0L);
        List<String> imageUrls = new ArrayList<String>();
        int current = 0;
        List<Message> messages = IMGuideActivity.messages;
        if (messages != null) {
            for (Message message : messages) {
                String path = message.getPath();
                if (!"image".equals(message.getContentType()) || path == null || path.length() == 0) {
                    continue;
                }
                if (message.getTime() == time) {
                    current = imageUrls.size();
                }
                imageUrls.add(path.startsWith("http") ? path : "file://" + path);
            }
        }
        indicator.bindViewPager(viewPager);
        adapter.setImageUrls(imageUrls);
        indicator.setIndicator(imageUrls.size());
        viewPager.setCurrentItem(current);
    }
}
