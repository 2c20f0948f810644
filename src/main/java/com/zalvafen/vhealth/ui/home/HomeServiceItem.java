/*
 * Recycler adapter for home-page service entries: each HomePageMaterials row shows its image, name
 * and introduction with a divider, and a tap opens the material URL through UriLinkHelper.
 */
package com.zalvafen.vhealth.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.register.HomePageMaterials;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.image.ImageLoader;

public class HomeServiceItem extends HeaderFooterRecyclerAdapter<HomePageMaterials> {

    public HomeServiceItem(Context context) {
        super(context, R.layout.item_tab_home_service_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomePageMaterials materials, int position, int allViewType) {
        // A null entry returns before any view is set, so a recycled row keeps whatever it showed
        // before.
        if (materials == null) {
            return;
        }

        ImageLoader.load2(context, (ImageView) helper.findView(R.id.iv_service_pic),
                materials.getMaterialImage());
        helper.setText2(R.id.tv_service_name, materials.getName());
        // Each carriage return in the introduction becomes a newline, so it breaks the line.
        helper.setText2(R.id.tv_service_desc, materials.getIntroduce().replace("\r", "\n"));
        // The divider is hidden only on the last entry: with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        helper.setVisibility2(R.id.v_line, position == items.size() - 1 ? View.GONE : View.VISIBLE);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UriLinkHelper.openLink(context, materials.getMaterialUrl());
            }
        });
    }

}
