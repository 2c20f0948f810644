/*
 * Keeps the icon and title views of one list row so a RecyclerView adapter can set them on bind
 * without looking them up again.
 */
package com.zalvafen.vhealth.ui.adapter.viewholders;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class PhyAppointHolder extends RecyclerView.ViewHolder {

    public ImageView mIvIcon;

    public TextView mTvTitle;

    public PhyAppointHolder(View itemView) {
        super(itemView);

        mIvIcon = ViewUtils.findView(itemView, R.id.ivIcon);
        mTvTitle = ViewUtils.findView(itemView, R.id.tvTitle);
    }
}
