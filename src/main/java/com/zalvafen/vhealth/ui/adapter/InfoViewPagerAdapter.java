/*
 * Runs a banner pager that pages without end over a list of health-info items: getCount reports
 * Integer.MAX_VALUE and every pager position is reduced modulo the list size to pick an item. Each
 * list index has one cached view, which instantiateItem rebinds, tags with its item and the latest
 * position, and re-adds to the container. destroyItem removes that view only if it was last added
 * for the same position. A tap on a page goes to onClick, which opens the detail screen for
 * ordinary items or the item's URL plus a behavior report for ads.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.domain.LanMu;
import com.zalvafen.vhealth.http.tasks.UpAdvertBehaviorTask;
import com.zalvafen.vhealth.ui.activities.InfoDetailActivity;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.List;

/**
 * 健康资讯广告切换栏
 */
public class InfoViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Must hold at least one item before the pager creates or destroys pages, since positions are
     * reduced modulo its size.
     */
    private List<Information> mBannerDataList;

    private Context           mContext;

    /**
     * Keyed by list index (position % size), so all positions that map to one index share a single
     * view.
     */
    private SparseArray<View> mViews;

    /**
     * When set, its name is passed as the detail screen's title.
     */
    private LanMu             curLanmu;

    public LanMu getCurLanmu() {
        return curLanmu;
    }

    public void setCurLanmu(LanMu curLanmu) {
        this.curLanmu = curLanmu;
    }

    public List<Information> getmBannerDataList() {
        return mBannerDataList;
    }

    /**
     * The view cache is not cleared, so cached views keep their index slots and are rebound on the
     * next instantiateItem.
     */
    public void setmBannerDataList(List<Information> mBannerDataList) {
        this.mBannerDataList = mBannerDataList;
    }

    public InfoViewPagerAdapter(List<Information> mBannerDataList, Context mContext) {
        this.mBannerDataList = mBannerDataList;
        this.mContext = mContext;
        mViews = new SparseArray<View>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With 3 items, position 7 maps to index 1, the same slot as positions 1 and 4.
        View view = mViews.get(position % mBannerDataList.size(), null);
        // The shared view is only removed when it was last added for this position; otherwise it
        // is showing another page.
        if (view != null && Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Information bannerData = null;
        if (mBannerDataList != null && mBannerDataList.size() > 0) {
            bannerData = mBannerDataList.get(position % mBannerDataList.size());
        }
        // Reuses the slot's view if one exists; only the first page for each index inflates a
        // layout.
        View view = mViews.get(position % mBannerDataList.size());
        if (view == null) {
            view = View.inflate(mContext, R.layout.health_info_view, null);
            mViews.append(position % mBannerDataList.size(), view);
        }

        ImageLoaderUtil.displayImage(bannerData.getImgurl(), (ImageView) view.findViewById(R.id.helath_info_viewpager_image), ImageLoaderUtil.getDisplayImageOptions());

        view.setTag(R.id.helath_info_viewpager_image, bannerData);
        // The latest position is kept as the plain tag for destroyItem: if the index-1 view was
        // re-added for position 4, destroying position 1 finds tag 4 and leaves it attached.
        view.setTag(position);
        view.setOnClickListener(this);
        // The shared view may still be attached for another position, and addView on a view that
        // already has a parent throws, so it is detached first.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // The item stored under the image id tag by instantiateItem.
        final Object object = v.getTag(R.id.helath_info_viewpager_image);
        if (object != null) {
            Information in = (Information) object;
            if (!in.isAd()) {
                showDetail2(in);
            } else if (MethodUtil.isStringNotEmpty(in.getA_url())) {
                MethodUtil.openUrl(mContext, in.getA_url(), "");
                // The click report sends an Advert built from the item's id and title.
                Advert ad = new Advert();
                ad.setId(in.getId());
                ad.setAdName(in.getTitle());
                new UpAdvertBehaviorTask(mContext, false, ad, "zxrd", "0").execute();
            } else {
                MethodUtil.toast(mContext, "没有url");
            }
        }
    }

    /**
     * 打开新页面
     */
    private void showDetail2(Information stuff) {
        Intent intent = new Intent(mContext, InfoDetailActivity.class);
        intent.putExtra("data", stuff);
        // contentType is "2" when the item has a non-empty video URL, otherwise "1".
        boolean isVideo = MethodUtil.isStringNotEmpty(stuff.getVedioUrl());
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("contentType", isVideo ? "2" : "1");
        intent.putExtra("isNeedShare", true);
        if (curLanmu != null) {
            intent.putExtra("title", curLanmu.getName());
        }
        mContext.startActivity(intent);
    }

}
