/*
 * Shows announcements in the health article row layout (health_info_item), reusing its title, time
 * and picture ids. The click listener set in the constructor opens the tapped announcement's
 * website through UriLinkHelper.
 */
package com.zalvafen.vhealth.ui.adapter.movement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

/**
 * The activity (活动) list: one row per announcement (title, time, picture); a tap opens its web
 * page with its title, as an advert banner does.
 */
public class AnnouncementAdapter extends RecyclerAdapter<Announcement> {

    public AnnouncementAdapter(final Context context) {
        super(context, R.layout.health_info_item);
        setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looked up at tap time, so it is the announcement currently at that position.
                Announcement announcement = getItem(position);
                // The whole announcement is passed along with its website and title.
                UriLinkHelper.openLink(context, announcement.getWebsite(), announcement.getTitle(), false, announcement);
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, Announcement announcement, int position, int itemType) {
        holder.setText(R.id.info_title, announcement.getTitle());
        // The row's time field shows the announcement's last-update time.
        holder.setText(R.id.info_time, announcement.getLastUpdateTime());
        ImageLoaderGlideUtils.displayImage(holder.<ImageView>findView(R.id.info_view), announcement.getImgUrl());
    }
}
