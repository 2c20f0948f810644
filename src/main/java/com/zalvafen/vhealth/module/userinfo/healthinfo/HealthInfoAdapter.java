/*
 * Binds each HealthBean to an item_healinfo row, setting its title and image, and reports a tap on
 * ll_headlinfo to an optional listener with the tapped item's title.
 */
package com.zalvafen.vhealth.module.userinfo.healthinfo;

import android.content.Context;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.user.HealthBean;
import com.zalvafen.vhealth.module.base.adapter.BaseRecyclerAdapter;
import com.zalvafen.vhealth.module.base.adapter.BaseViewHolder;

import java.util.List;

public class HealthInfoAdapter extends BaseRecyclerAdapter<HealthBean> {

    /**
     * May stay null, in which case taps are ignored.
     */
    public OnHealthClickListener listener;

    public void setListener(OnHealthClickListener listener) {
        this.listener = listener;
    }

    public HealthInfoAdapter(int layoutId, Context context, List<HealthBean> datas) {
        super(R.layout.item_healinfo, context, datas);
    }


    @Override
    protected void convert(BaseViewHolder holder, final int position, View itemView, HealthBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setImageResource(R.id.iv_healimage, item.getMipmap());
        holder.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String title;
                    // The title is looked up at tap time by the bound position; any exception,
                    // such as a position past the current list size, sends null instead.
                    try {
                        title = datas.get(position).getTitle();
                    } catch (Exception e) {
                        title = null;
                    }
                    listener.onHealthSelected(title);
                }
            }
        }, new int[]{R.id.ll_headlinfo});
    }

    /**
     * Receives the tapped item's title, or null when the lookup failed.
     */
    public interface OnHealthClickListener {
        void onHealthSelected(String title);
    }
}
