/*
 * Drives a RecyclerView feed whose row 0 is a banner and whose remaining rows are information
 * items. The banner row hosts a horizontal pager backed by one shared pager adapter, a row of
 * indicator dots and a caption that follows the selected page. Item rows show a title, pre-content
 * text and a thumbnail, and tapping one opens the detail activity with extras built from the item
 * and the adapter's settings. Callers pass the lists, current column, title, share flag and
 * refresh layout through setters, which store values but never notify, so the caller must refresh
 * the adapter afterwards.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.domain.LanMu;
import com.zalvafen.vhealth.domain.RefreshBanner;
import com.zalvafen.vhealth.ui.activities.InfoDetailActivity;
import com.zalvafen.vhealth.ui.widget.CirclePageIndicatorLayout;
import com.zalvafen.vhealth.ui.widget.YjkViewPager;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.List;

/**
 * 资讯adapter
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.ItemHolder> implements View.OnClickListener {
    /**
     * Row 0 always gets the banner type and every later row the item type, so these are the only
     * two types the adapter produces.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ITEM = 1;
    private List<Information> mBannerDataList;
    private List<Information> mItemDataList;
    /**
     * 当前栏目
     */
    private LanMu mCurLanmu;
    private Context mContext;
    /**
     * Created lazily on the first banner bind that has data, then reused for every banner pager
     * this adapter binds.
     */
    private InfoViewPagerAdapter bannerPagerAdapter;
    /**
     * Replaced on each banner bind; the page listener reads this field, so it always drives the
     * most recently built indicator.
     */
    private CirclePageIndicatorLayout indicatorLayout;
    /**
     * May stay null, in which case banner touches do nothing to the refresh gesture.
     */
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private String mTitle;
    /**
     * 需要分享,默认不分享
     */
    private boolean mIsNeedShare;
    private RefreshBanner refreshBannerListener;

    public InfoAdapter(Context context) {
        mContext = context;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshWidget) {
        this.mSwipeRefreshWidget = mSwipeRefreshWidget;
    }

    /**
     * Forwards the flag to the registered listener; does nothing when none is set.
     */
    public void setRefreshBanner(boolean isRefresh) {
        if (refreshBannerListener != null) {
            refreshBannerListener.refresh(isRefresh);
        }
    }

    public void setRefreshBanner(RefreshBanner refreshBannerListener) {
        this.refreshBannerListener = refreshBannerListener;
    }

    public void setNeedShare(boolean isNeedShare) {
        mIsNeedShare = isNeedShare;
    }

    /**
     * Only the reference is kept, so later changes to the caller's list are visible here once the
     * caller notifies the adapter.
     */
    public void setmItemDataList(List<Information> mItemDataList) {
        this.mItemDataList = mItemDataList;
    }

    public void setmBannerDataList(List<Information> mBannerDataList) {
        this.mBannerDataList = mBannerDataList;
    }

    public void setCurLanmu(LanMu curLanmu) {
        mCurLanmu = curLanmu;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * getItemViewType yields only these two types, so the null result is never reached in
     * practice.
     */
    @Override
    public InfoAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InfoAdapter.ItemHolder itemHolder = null;
        View view;
        if (viewType == TYPE_BANNER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.healthinfo_banner, parent, false);
            itemHolder = new BannerHolder(view);
        }
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_info_item, parent, false);
            itemHolder = new IndexItemHolder(view);
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final InfoAdapter.ItemHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            final BannerHolder bannerHolder = (BannerHolder) holder;
            parseBannerHolder(bannerHolder, position);
        }
        if (holder instanceof IndexItemHolder) {
            IndexItemHolder itemHolder = (IndexItemHolder) holder;
            parseIndexItemHolder(itemHolder, position);
        }
    }


    private void parseIndexItemHolder(IndexItemHolder itemHolder, int position) {
        // Row 0 belongs to the banner, so row positions are shifted by one: position 3 shows
        // mItemDataList index 2.
        Information information = mItemDataList.get(position - 1);
        itemHolder.time.setText(information.getPrecontent());
        itemHolder.title.setText(information.getTitle());
        // The tag carries the item to onClick, which reads it back from the clicked view.
        itemHolder.itemView.setTag(information);
        itemHolder.itemView.setOnClickListener(this);
        ImageLoaderUtil.displayImage(information.getThumurl(), itemHolder.image, ImageLoaderUtil.getDisplayImageOptions());
    }

    /**
     * 设置轮播图holder内容
     */
    private void parseBannerHolder(final BannerHolder holder, final int position) {

        // 广告viewpager设置
        if (mBannerDataList == null || mBannerDataList.size() == 0) {
            // With no banner data the row stays in the list but its pager and dots are left as
            // they were.
            return;
        }

        // The pager adapter is created once and attached to each new pager; later binds only give it fresh data.
        if (bannerPagerAdapter == null) {
            bannerPagerAdapter = new InfoViewPagerAdapter(mBannerDataList, mContext);
        }
        // The adapter and touch listener are attached only when this pager is not yet using the
        // shared adapter, so rebinding the same pager skips that setup.
        if (holder.yjkViewPager.getAdapter() != bannerPagerAdapter) {
            holder.yjkViewPager.setAdapter(bannerPagerAdapter);
            holder.yjkViewPager.setViewPagerOntouchListener(new YjkViewPager.ViewPagerOntouchListener() {
                @Override
                public void ontouch(boolean isUpOrCancel) {
                    if (mSwipeRefreshWidget != null) {
                        // A touch in progress passes false and turns pull-to-refresh off;
                        // releasing or cancelling passes true and turns it back on, so horizontal
                        // swipes on the banner are not taken as refresh pulls.
                        mSwipeRefreshWidget.setEnabled(isUpOrCancel);
                    }
                }
            });
        }

        // Old dots are cleared before the new indicator adds one dot per banner item.
        holder.circleLv.removeAllViews();
        indicatorLayout = new CirclePageIndicatorLayout(mContext, holder.circleLv, mBannerDataList.size());
        bannerPagerAdapter.setmBannerDataList(mBannerDataList);
        bannerPagerAdapter.setCurLanmu(mCurLanmu);
        bannerPagerAdapter.notifyDataSetChanged();
        holder.yjkViewPager.setListener(this);
        // The listener from a previous bind is removed first so rebinds don't stack listeners on
        // the same pager.
        if (holder.pageChangeListener != null) {
            holder.yjkViewPager.removeOnPageChangeListener(holder.pageChangeListener);
        }
        holder.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is wrapped into the data range: with 3 banners, position 7
                // selects index 1.
                indicatorLayout.setPositionSelect(position % mBannerDataList.size());
                Information info = mBannerDataList.get(position % mBannerDataList.size());
                holder.albumTitle.setText(info.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        holder.yjkViewPager.addOnPageChangeListener(holder.pageChangeListener);
    }


    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_BANNER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when both lists are null or empty; otherwise the item count plus one banner
        // row if the banner list is non-null. Example: 5 items with an empty but non-null banner
        // list gives 6; a null item list with 2 banners gives 1.
        return (mItemDataList != null && mItemDataList.size() != 0) || (mBannerDataList != null && mBannerDataList.size() !=
                0) ? mItemDataList == null ? mBannerDataList == null ? 0 : 1 : mItemDataList.size()
                + (mBannerDataList == null ? 0 : 1) : 0;
    }

    @Override
    public void onClick(View v) {
        Information information;
        Intent intent;
        // Only the item row's id is handled; clicks from views with any other id fall through
        // without effect.
        switch (v.getId()) {
            case R.id.healthinfo_item_view:
                information = (Information) v.getTag();
                intent = new Intent(mContext, InfoDetailActivity.class);
                intent.putExtra("data", information);
                // An item counts as video when its video URL is non-empty, which also sets
                // contentType to "2" instead of "1".
                boolean idVideo = MethodUtil.isStringNotEmpty(information.getVedioUrl());
                intent.putExtra("isVideo", idVideo);
                intent.putExtra("contentType", idVideo ? "2" : "1");
                intent.putExtra("isNeedShare", mIsNeedShare);
                // The title extra comes from the current column's name first, then from mTitle if
                // it is non-empty; with neither, no title is sent.
                if (mCurLanmu != null) {
                    intent.putExtra("title", mCurLanmu.getName());
                } else if (MethodUtil.isStringNotEmpty(mTitle)) {
                    intent.putExtra("title", mTitle);
                }
                mContext.startActivity(intent);
                break;
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class BannerHolder extends ItemHolder {
        public YjkViewPager yjkViewPager;
        public LinearLayout circleLv;
        public TextView albumTitle;
        /**
         * Kept per holder so the listener from a previous bind can be removed from this pager.
         */
        ViewPager.OnPageChangeListener pageChangeListener;

        public BannerHolder(View view) {
            super(view);
            yjkViewPager = (YjkViewPager) view.findViewById(R.id.index_banner_viewpager);
            circleLv = (LinearLayout) view.findViewById(R.id.circle_lv);
            albumTitle = (TextView) view.findViewById(R.id.albumTitle);
        }
    }

    static class IndexItemHolder extends ItemHolder {
        public TextView title;
        public TextView time;
        public ImageView image;
        /**
         * This field hides ViewHolder's itemView and points at the inner layout whose id onClick
         * matches, so the tag and click listener in parseIndexItemHolder go on this layout.
         */
        public RelativeLayout itemView;

        public IndexItemHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.info_title);
            time = (TextView) view.findViewById(R.id.info_time);
            image = (ImageView) view.findViewById(R.id.info_view);
            itemView = (RelativeLayout) view.findViewById(R.id.healthinfo_item_view);
        }
    }
}
