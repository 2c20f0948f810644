package com.zalvafen.vhealth.ui.adapter.bodycheck;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.UnifiedProductDetailJson;
import com.zalvafen.vhealth.ui.activities.bodycheck.BCGoodsDetailActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;

/**
 * Unified products of one type as a list (UProductListActivity), in the package row layout:
 * picture, name, introduction, price, original price struck through and sold count. A row opens
 * the product's BCGoodsDetailActivity for that type and id.
 */
public class RecommendPackAdapter extends RecyclerAdapter<UnifiedProductDetailJson> {
    private String productType;

    public RecommendPackAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    protected void convert(ViewHolder holder, final UnifiedProductDetailJson item, int position, int itemType) {
        ImageLoaderUtil.displayImage(item.getImage(), holder.<ImageView>findView(R.id.pack_img),
                ImageLoaderUtil.getDisplayImageOptions());
        holder.setText(R.id.pack_desc, item.getName());
        holder.setText(R.id.pack_hos_name, item.getIntroduction());
        holder.setText(R.id.new_price_pack, String.format(context.getString(R.string.bc_format_price), item.getRealPrice()));
        TextView oldPrice = holder.findView(R.id.old_price_pack);
        oldPrice.setText(String.format(context.getString(R.string.bc_format_price), item.getPrimePrice()));
        oldPrice.getPaint().setStrikeThruText(true);
        holder.setText(R.id.pack_counts, String.format(context.getString(R.string.bc_format_people_buy_count),
                TextUtils.isEmpty(item.getSoldNum()) ? "0" : item.getSoldNum()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BCGoodsDetailActivity.class);
                intent.putExtra("productType", productType);
                // The detail reads the id under the name of its type: check products
                // "checkProductId", cards "cardId", other goods "id".
                if ("1".equals(productType)) {
                    intent.putExtra("checkProductId", item.getId());
                } else if ("3".equals(productType)) {
                    intent.putExtra("cardId", item.getId());
                } else {
                    intent.putExtra("id", item.getId());
                }
                context.startActivity(intent);
            }
        });
    }
}
