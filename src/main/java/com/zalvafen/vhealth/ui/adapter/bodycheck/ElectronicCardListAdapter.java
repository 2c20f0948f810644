/*
 * Binds a list of body-check card offers to RecyclerView rows, each showing an image, name,
 * introduction, current and crossed-out original price, and a bought-by count. The list comes from
 * setPhyCardJsonInfoList, and the setter only stores the reference, so the RecyclerView redraws
 * when notified through the usual Adapter notify methods. The adapter itself is the click listener
 * for every row. Each row's bean is stored as the row view's tag during binding and read back on
 * click to open BCCardDetailActivity with that card's id.
 */
package com.zalvafen.vhealth.ui.adapter.bodycheck;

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
import com.zalvafen.vhealth.domain.bodycheck.BCCardDetailBean;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.BCCardDetailActivity;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;

import java.util.List;

public class ElectronicCardListAdapter extends RecyclerView.Adapter<ElectronicCardListAdapter.ItemHolder> implements
        View.OnClickListener {

    private Context mContext;
    /**
     * Stays null until the setter is called; getItemCount reports zero rows for null or empty, so
     * no binding happens before data arrives.
     */
    private List<BCCardDetailBean> phyCardJsonInfoList;

    public ElectronicCardListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setPhyCardJsonInfoList(List<BCCardDetailBean> phyCardJsonInfoList) {
        this.phyCardJsonInfoList = phyCardJsonInfoList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_pack_item, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (phyCardJsonInfoList == null || phyCardJsonInfoList.size() == 0) {
            return;
        }
        BCCardDetailBean bean = phyCardJsonInfoList.get(position);

        ImageLoaderUtil.displayImage(bean.getImageUrl2(), holder.packImg, ImageLoaderUtil.getDisplayImageOptions());
        holder.packDesc.setText(bean.getCardName());
        holder.packHosName.setText(bean.getIntroduction());
        // Both prices go through the same bc_format_price pattern; only the prime price gets the
        // strike-through below.
        holder.packNewPrice.setText(String.format(mContext.getString(R.string.bc_format_price),
                bean.getRealPrice()));
        holder.packOldPrice.setText(String.format(mContext.getString(R.string.bc_format_price),
                bean.getPrimePrice()));
        holder.packOldPrice.getPaint().setStrikeThruText(true); // 加划线
        //购买人数
        if (TextUtils.isEmpty(bean.getSoldNum())) {
            // TextUtils.isEmpty is true for null as well as "", so a missing sold count is shown
            // as "0" rather than leaving the format argument blank.
            holder.packCounts.setText(String.format(mContext.getString(R.string.bc_format_people_buy_count), "0"));
        } else {
            holder.packCounts.setText(String.format(mContext.getString(R.string.bc_format_people_buy_count),
                    bean.getSoldNum()));
        }
        // The tag is what onClick reads back, so it must be set on every bind: recycled holders
        // would otherwise open the previous row's card.
        holder.packView.setTag(bean);
        holder.packView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return (phyCardJsonInfoList == null || phyCardJsonInfoList.size() == 0) ?
                0 : phyCardJsonInfoList.size();
    }

    @Override
    public void onClick(View v) {
        // One listener serves all rows, so the view id picks the action; only pack_view is handled
        // and any other id does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.pack_view:
                BCCardDetailBean bean = (BCCardDetailBean) v.getTag();
                Intent cardDetailIntent = new Intent(mContext, BCCardDetailActivity.class);
                cardDetailIntent.putExtra("cardId", bean.getId());
                mContext.startActivity(cardDetailIntent);
                break;
        }
    }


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
