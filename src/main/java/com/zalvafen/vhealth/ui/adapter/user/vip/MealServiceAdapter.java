/*
 * Keeps a private copy of LanMu services and binds each one to a myvip_service_item row: name,
 * description and an icon loaded through ImageLoader from the service's photo. Holder finds the
 * three views once, when the row is created. Every bind replaces the row's click listener so it
 * refers to the service now shown, and setData replaces the whole list and refreshes.
 */
package com.zalvafen.vhealth.ui.adapter.user.vip;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.LanMu;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of a VIP meal: icon, name and description of each; a service with a content url
 * opens it when tapped.
 */
public class MealServiceAdapter extends RecyclerView.Adapter<MealServiceAdapter.Holder> {

    /**
     * Refilled in place by setData; a null list leaves it empty.
     */
    private final List<LanMu> services = new ArrayList<>();

    public void setData(List<LanMu> data) {
        services.clear();
        if (data != null) {
            services.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myvip_service_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LanMu service = services.get(position);
        holder.nameText.setText(service.getName());
        holder.detailText.setText(service.getContent());
        // The icon is requested on each bind, so a recycled row loads the new service's photo.
        ImageLoader.load(holder.itemView.getContext(), holder.iconView, service.getPhoto());
        // Set on every row, so a tap on a service without a content url is caught but does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(service.getContentUrl())) {
                    MethodUtil.openUrl(v.getContext(), service.getContentUrl(), "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView detailText;
        final ImageView iconView;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
