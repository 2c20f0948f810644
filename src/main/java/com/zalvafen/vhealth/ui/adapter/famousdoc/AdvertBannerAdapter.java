/*
 * Banner adapter that keeps the advert paging behaviour of its superclass and only changes click
 * tracking: each tapped advert's name is reported under a fixed analytics event and label.
 */
package com.zalvafen.vhealth.ui.adapter.famousdoc;

import android.content.Context;

import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.ui.home.AdvertItem;

import java.util.HashMap;
import java.util.Map;

//名医导航 轮播用的适配器
public class AdvertBannerAdapter  extends AdvertItem {

	public AdvertBannerAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected void trackClick(Advert ad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("广告标题",ad.getAdName());
		UedTracker.trackEventWithParams("advertisement","名医导航首页Banner",params);
	}
}
