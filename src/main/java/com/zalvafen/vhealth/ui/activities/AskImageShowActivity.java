package com.zalvafen.vhealth.ui.activities;

import android.support.v4.view.ViewPager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.im.Message;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.ui.adapter.bodycheck.camera.ImagePagerAdapter;
import com.zalvafen.vhealth.ui.widget.indicator.AutoPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class AskImageShowActivity extends SuperActivity{
    private ViewPager  	viewPager;
    private ImagePagerAdapter adapter;
    private AutoPagerIndicator indicator;
    /**
     * Final and filled once by showImages, then handed to the adapter.
     */
    private final List<String> imageUrls = new ArrayList<String>();
    @Override
    protected boolean hasTitleStub() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_show;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void initBody() {
        // Views must be bound before showImages, which feeds the adapter and indicator.
        bindViews();
        try {
            showImages();
        }catch (Exception e){
        	e.printStackTrace();
        	ToastUtils.show(R.string.data_error);
        	finish();
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        indicator = (AutoPagerIndicator) findViewById(R.id.api_indicator);
        adapter = new ImagePagerAdapter(context);
        viewPager.setAdapter(adapter);
    }
    @SuppressWarnings("unchecked")
	private void showImages() {
        int mCurrentIndex = getIntent().getIntExtra("mCurrentIndex", 0);
        // A missing extra leaves this null, and the loop then throws, which initBody turns into
        // the error toast and finish.
        List<Object> datas = (List<Object>) getIntent().getSerializableExtra("data");
        for (Object object:datas){

            if (object instanceof Message){
            	Message question = (Message)object;
            	String path = question.getPath();
                if (path.startsWith("http")){
                    imageUrls.add(path);
                }else{
                    imageUrls.add("file://" + path);
                }
            }
        }
        indicator.bindViewPager(viewPager);
        adapter.setImageUrls(imageUrls);
        indicator.setIndicator(imageUrls.size());
        // The index applies to the filtered URL list, so it only matches the caller's position
        // when every earlier entry is a Message.
        viewPager.setCurrentItem(mCurrentIndex);
    }
}
