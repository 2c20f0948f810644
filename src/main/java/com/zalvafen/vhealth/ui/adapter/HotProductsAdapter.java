/*
 * Lists CheckProduct packages one per row, with the same package row layout and bindings as the
 * hospital detail list but no header. Each row's clickable view carries its product as a tag, and
 * a tap opens MealDetailMainFragment with that product and its id, adding the group batch id only
 * when one was set. The setters store references only, so the caller must notify the adapter after
 * changing them.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.ui.fragments.MealDetailMainFragment;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;

import java.util.List;

public class HotProductsAdapter extends RecyclerView.Adapter<HotProductsAdapter.ItemHolder> implements View.OnClickListener {
    private Context mContext;

    private List<CheckProduct> checkProducts;
    /**
     * Optional; sent as GROUP_BATCH_ID only when non-empty.
     */
    private String groupsBatchId;

    public HotProductsAdapter(Context context) {
        this.mContext = context;
    }

    public void setCheckProducts(List<CheckProduct> checkProducts) {
        this.checkProducts = checkProducts;
    }

    public void setGroupsBatchId(String groupsBatchId) {
        this.groupsBatchId = groupsBatchId;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_pack_item, parent, false);
        return new ItemHolder(item);

    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // There is no header row here, so the adapter position indexes the list directly.
        if (checkProducts != null && checkProducts.size() != 0) {
            CheckProduct checkProduct = checkProducts.get(position);
            ImageLoaderUtil.displayImage(checkProduct.getImage2(), holder.packImg, ImageLoaderUtil.getDisplayImageOptions());

            holder.packDesc.setText(checkProduct.getName());
            holder.packHosName.setText(checkProduct.getHospitalName());
            holder.packNewPrice.setText(String.format(mContext.getString(R.string.bc_format_price), checkProduct.getRealPrice()));
            holder.packOldPrice.setText(String.format(mContext.getString(R.string.bc_format_price), checkProduct.getOrigPrice()));
            // The strike-through paint flag renders the original price crossed out.
            holder.packOldPrice.getPaint().setStrikeThruText(true);

            holder.packCounts.setText(String.format(mContext.getString(R.string.bc_format_people_buy_count), checkProduct.getSoldNum()));

            holder.packView.setOnClickListener(this);
            holder.packView.setTag(checkProduct);

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never called in that case.
        return checkProducts != null && checkProducts.size() != 0 ? checkProducts.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pack_view:
                CheckProduct checkProduct = (CheckProduct) v.getTag();
                Intent intent = new Intent(mContext, MealDetailMainFragment.class);
                intent.putExtra("checkProduct", checkProduct);
                // MealDetailMainFragment loads the package by this id.
                intent.putExtra("checkProductId", checkProduct.getId());
                // Null and empty ids both leave the extra out, so the receiving screen sees no
                // GROUP_BATCH_ID at all.
                if (!TextUtils.isEmpty(groupsBatchId)) {
                    intent.putExtra("GROUP_BATCH_ID", groupsBatchId);
                }
                mContext.startActivity(intent);
                break;

        }
    }

    /**
     * Non-static inner holder that looks up the package row's widgets once for each inflated view.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView packImg;
        public TextView packDesc;
        public TextView packHosName;
        public TextView packNewPrice;
        public TextView packOldPrice;
        public TextView packCounts;
        public View packView;

        public ItemHolder(View view) {
            super(view);
            packImg = (ImageView) view.findViewById(R.id.pack_img);
            packDesc = (TextView) view.findViewById(R.id.pack_desc);
            packHosName = (TextView) view.findViewById(R.id.pack_hos_name);
            packNewPrice = (TextView) view.findViewById(R.id.new_price_pack);
            packOldPrice = (TextView) view.findViewById(R.id.old_price_pack);
            packCounts = (TextView) view.findViewById(R.id.pack_counts);
            packView = view.findViewById(R.id.pack_view);
        }
    }
}
