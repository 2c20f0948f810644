/*
 * Binds article briefs into health_info_item rows and installs its own click listener at
 * construction. That listener records the tapped position before opening the article, so the host
 * can read getJumpPosition when the detail returns, find the item through getData, and reset the
 * position with setJumpPosition.
 */
package com.zalvafen.vhealth.ui.adapter.healthinfo;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.healthinfo.HealthInfoBriefBean;
import com.zalvafen.vhealth.ui.activities.healthinfo.HealthDetailActivity;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.List;

/**
 * The health article list (health_info_item rows: title, date, picture). A tap opens the
 * article and remembers its row (jumpPosition), so that the praise count coming back from the
 * detail page updates that row.
 */
public class HealthInfoListAdapter extends RecyclerAdapter<HealthInfoBriefBean> {

    /**
     * -1 means no article has been opened yet.
     */
    private int jumpPosition = -1;

    public HealthInfoListAdapter(final Context context) {
        super(context, R.layout.health_info_item);
        setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recorded before the launch, so it is already set when the host later reads it.
                jumpPosition = position;
                HealthDetailActivity.launchWithBean(context, getItem(position));
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, HealthInfoBriefBean article, int position, int itemType) {
        holder.setText(R.id.info_title, article.getTitle());
        holder.setText(R.id.info_time, article.getDate());
        ImageLoaderGlideUtils.displayImage(holder.<android.widget.ImageView>findView(R.id.info_view), article.getImgUrl());
    }

    public int getJumpPosition() {
        return jumpPosition;
    }

    public void setJumpPosition(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }

    /**
     * Gives the host the list behind the rows, so it can change the item at jumpPosition and
     * redraw.
     */
    public List<HealthInfoBriefBean> getData() {
        return getDataList();
    }
}
