/*
 * Shows recommended checkup package categories in a load-more RecyclerView and opens the product
 * list for a tapped category. The base adapter creates rows through onCreateItemViewHolder and
 * fills them through onBindItemViewHolder. Binding stores the PhyType as the row view's tag, and
 * the adapter itself, as the one shared click listener, reads that tag back to learn which
 * category was tapped. Each tap records a statistics event and then starts CheckProductsActivity.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.ui.activities.bodycheck.CheckProductsActivity;
import com.zalvafen.vhealth.ui.adapter.LoadMoreRecylerAdatper;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.HashMap;
import java.util.List;

public class PhyHomeCommendAdapter extends LoadMoreRecylerAdatper<PhyType, PhyHomeCommendAdapter.PhyHomeCommendHolder> implements View.OnClickListener {

    public PhyHomeCommendAdapter(List<PhyType> list) {
        super(list);
    }

    @Override
    protected PhyHomeCommendHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout parameters on the XML root are not applied to the row.
        View rootView = View.inflate(parent.getContext(), R.layout.item_phy_home_commend_appoint, null);
        return new PhyHomeCommendHolder(rootView);
    }

    @Override
    protected void onBindItemViewHolder(PhyHomeCommendHolder holder, PhyType phyType, int position, int viewType) {
        String imageUrl = phyType.getImageUrl();
        ImageLoaderGlideUtils.displayImage(holder.mIvIcon, imageUrl);
        String dictName = phyType.getDictName();
        // An empty name clears the title, so a recycled row does not keep its previous text.
        if (!TextUtils.isEmpty(dictName)) {
            // The name may carry HTML markup, which Html.fromHtml renders as styled text.
            holder.mTvTitle.setText(Html.fromHtml(dictName));
        } else {
            holder.mTvTitle.setText("");
        }
        holder.itemView.setOnClickListener(this);
        // onClick depends on this tag, so it must be set on every bind along with the shared
        // listener.
        holder.itemView.setTag(phyType);
    }

    @Override
    public void onClick(View v) {
        PhyType phyType = (PhyType) v.getTag();
        // The same dictId keys the statistics map under PHY_PackageCategory and is passed to the
        // activity as the dictId extra. Prefixing it with an empty string sends a null id as the
        // text null.
        String dictId = phyType.getDictId();
        HashMap<String, String> map = new HashMap<>();
        map.put("PHY_PackageCategory", dictId);
        UMengStatistics.count(v.getContext(), "PHY_Package", map);

        Intent productsListIntent = new Intent(v.getContext(), CheckProductsActivity.class);
        productsListIntent.putExtra("dictId", "" + dictId);
        v.getContext().startActivity(productsListIntent);

    }

    public class PhyHomeCommendHolder extends RecyclerView.ViewHolder {
        public         ImageView mIvIcon;
        public         TextView  mTvTitle;

        public PhyHomeCommendHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on each later bind.
            mIvIcon = (ImageView) ViewUtils.findView(itemView, R.id.ivIcon);
            mTvTitle = (TextView) ViewUtils.findView(itemView, R.id.tvTitle);
        }
    }
}
