/*
 * Supplies gift goods to a list widget through BaseAdapter, showing each gift's name and point
 * cost. It uses the convertView pattern. A fresh row is inflated and its views are looked up once,
 * then cached in a holder stored as the view's tag. Reused rows read the holder back from that
 * tag.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.healthpoint.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品列表适配器
 */
public class GiftAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<GoodsInfo> giftList = new ArrayList<>();

    public GiftAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged.
     * The list must not be null, because getCount calls size on it.
     */
    public void setGiftList(List<GoodsInfo> giftList) {
        this.giftList = giftList;
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder giftViewHolder=null;
        GoodsInfo bean = (GoodsInfo) getItem(position);
        // Only a null convertView is inflated. A reused convertView must be a row this adapter
        // made, because its tag is cast to GiftViewHolder.
        if (convertView==null){
            giftViewHolder=new GiftViewHolder();
            convertView=inflater.inflate(R.layout.item_goods,null);
            giftViewHolder.ivGiftLogo=(ImageView) convertView.findViewById(R.id.goods_logo);
            giftViewHolder.tvGiftName=(TextView)convertView.findViewById(R.id.goods_name);
            giftViewHolder.tvGiftPoint=(TextView)convertView.findViewById(R.id.goods_point);
            convertView.setTag(giftViewHolder);
        }else {
            giftViewHolder=(GiftViewHolder)convertView.getTag();
        }
        giftViewHolder.tvGiftName.setText(bean.getName());
        // Points are followed by "点", so 300 points shows as "300点".
        giftViewHolder.tvGiftPoint.setText(bean.getPoints()+"点");
        return convertView;
    }

    class GiftViewHolder{
        ImageView ivGiftLogo;
        TextView tvGiftName,tvGiftPoint;
    }
}
