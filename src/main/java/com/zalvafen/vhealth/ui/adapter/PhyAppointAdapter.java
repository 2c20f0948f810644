/*
 * Lists examination package categories, each row showing an image loaded through Glide and a title
 * rendered from HTML. The adapter itself is the click listener for every row. Each bind stores the
 * row's PhyType as the view tag, and onClick reads it back. Tapping a row records a statistics
 * event with the category's dictId and opens CheckProductsActivity for that dictId.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.ui.activities.bodycheck.CheckProductsActivity;
import com.zalvafen.vhealth.ui.adapter.viewholders.PhyAppointHolder;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.HashMap;
import java.util.List;

public class PhyAppointAdapter extends LoadMoreRecylerAdatper<PhyType, PhyAppointHolder> implements View.OnClickListener {

    public PhyAppointAdapter(List<PhyType> list) {
        super(list);
    }

    @Override
    protected PhyAppointHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the parent's layout parameters are not applied to the
        // root of item_phy_appoint.
        View rootView = View.inflate(parent.getContext(), R.layout.item_phy_appoint, null);
        return new PhyAppointHolder(rootView);
    }

    @Override
    protected void onBindItemViewHolder(PhyAppointHolder holder, PhyType phyType, int position, int viewType) {
        String imageUrl = phyType.getImageUrl();
        ImageLoaderGlideUtils.displayImage(holder.mIvIcon, imageUrl);

        String dictName = phyType.getDictName();
        // An empty name clears the title, so a recycled row never keeps the previous category's
        // text.
        if (!TextUtils.isEmpty(dictName)) {
            holder.mTvTitle.setText(Html.fromHtml(dictName));
        } else {
            holder.mTvTitle.setText("");
        }
        holder.itemView.setOnClickListener(this);
        // The tag is rewritten on each bind, so a recycled view always carries the PhyType it
        // currently shows.
        holder.itemView.setTag(phyType);
    }

    @Override
    public void onClick(View v) {
        // 进入 体检产品列表
        PhyType tag = (PhyType) v.getTag();
        String dictId = tag.getDictId();
        HashMap<String, String> map = new HashMap<>();
        map.put("PHY_PackageCategory", dictId);
        UMengStatistics.count(v.getContext(), "PHY_Package", map);
        Intent productsListIntent = new Intent(v.getContext(), CheckProductsActivity.class);
        // Concatenating with "" turns a null dictId into the text "null" rather than leaving the
        // extra null.
        productsListIntent.putExtra("dictId", dictId + "");
        v.getContext().startActivity(productsListIntent);
    }
}
