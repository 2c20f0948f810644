/*
 * Shows goods that can be bought with points, each with a thumbnail, name and point price. Tapping
 * a row opens the goods detail screen with the item's code. It accepts a null or empty list:
 * getItemCount then reports 0 and binding does nothing. Thumbnails load asynchronously with
 * Universal Image Loader from a fixed server prefix joined to the item's small-image path. Rows
 * without a path show a bundled placeholder.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.healthpoint.GoodsInfo;
import com.zalvafen.vhealth.ui.activities.healthpoint.GoodsDetailActivity;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑商品适配器
 */
public class GoodsExchangeAdapter extends RecyclerView.Adapter<GoodsExchangeAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;

    private LayoutInflater inflater;

    private List<GoodsInfo> goodsInfosList = new ArrayList<>();


    public GoodsExchangeAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }


    /**
     * 设置适配器的数据源
     *
     * @param goodsInfosList 数据源
     */
    public void setGoodsInfosList(List<GoodsInfo> goodsInfosList) {

        // Null is accepted here, because getItemCount and onBindViewHolder both check for it. The
        // caller still has to notify the adapter for rows to change.
        this.goodsInfosList = goodsInfosList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_goods, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // With a null or empty list, getItemCount is 0, so this guard only matters if binding runs
        // while the list is being swapped.
        if (goodsInfosList != null && goodsInfosList.size() != 0) {

            GoodsInfo bean = goodsInfosList.get(position);

            holder.tvGoodsName.setText(bean.getName());
            // Points are followed by "点", so 120 points shows as "120点".
            holder.tvGoodsPoint.setText(bean.getPoints() + "点");

            // Any pending load for this ImageView is cancelled first. Otherwise a request started
            // while the holder showed another item could replace the placeholder later.
            if (TextUtils.isEmpty(bean.getSmallImgUrl())) {
                ImageLoader.getInstance().cancelDisplayTask(holder.ivGoodsLogo);
                holder.ivGoodsLogo.setImageResource(R.mipmap.logo_universal_coupon);

            } else {
                //使用universal后进行ImageLoader方式加载图片
                final ImageView image = holder.ivGoodsLogo;

                // The URL is a fixed prefix followed by the item's small-image path. Display
                // options come from ImageLoaderUtil's small default-image preset. On completion,
                // the bitmap is applied again only when the view's tag equals the loaded URI.
                ImageLoader.getInstance().displayImage("http://203.0.113.10:8013/" + bean.getSmallImgUrl(), image, ImageLoaderUtil.getDisplayImageOptionsSmallDefaultImg(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        super.onLoadingComplete(imageUri, view, loadedImage);

                        if (image.getTag() != null && image.getTag().equals(imageUri)) {
                            image.setImageBitmap(loadedImage);
                        }
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        // Gives 0 when the list is null or empty, otherwise the list's size.
        return goodsInfosList != null && goodsInfosList.size() != 0 ? goodsInfosList.size() : 0;
    }

    @Override
    public void onClick(View v) {

    }

    //｜＾＾＾＾＾＾＾＾＾＾ ViewHolder ＾＾＾＾＾＾＾＾＾＾|

    class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ImageView ivGoodsLogo;
        public TextView tvGoodsName, tvGoodsPoint;

        /**
         * 点击查看商品的详情界面
         *
         * @param itemView
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    // Besides NO_POSITION, the index is checked against getItemCount and the list
                    // is checked for null, because the list can be replaced between layout and the
                    // tap.
                    if (position != RecyclerView.NO_POSITION && position < getItemCount() && goodsInfosList != null) {
                        GoodsInfo bean = goodsInfosList.get(position);
                        Log.i("test", bean.getName());

                        //传递商品编码打开详情页面
                        MethodUtil.startActivityWithData(mContext, GoodsDetailActivity.class, bean.getCode());
                    }
                }
            });

            ivGoodsLogo = (ImageView) itemView.findViewById(R.id.goods_logo);
            tvGoodsName = (TextView) itemView.findViewById(R.id.goods_name);
            tvGoodsPoint = (TextView) itemView.findViewById(R.id.goods_point);

        }

    }

}
