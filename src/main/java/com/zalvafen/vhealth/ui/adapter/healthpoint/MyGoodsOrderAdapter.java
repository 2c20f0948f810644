/*
 * Binds a list of goods orders to RecyclerView rows. Each row shows the goods name, per-unit
 * points, price, quantity, creation time without seconds, total points and a thumbnail. Two flags
 * toggle a status label and a selection checkbox. In selection mode, checkbox clicks write the
 * chosen flag back into the list item and report it through CountListener, and row taps do
 * nothing. Otherwise, tapping a row that has an order number opens the order detail screen for
 * that number. None of the setters refresh the view, so callers must notify the adapter after
 * changing data or flags.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.HPConfig;
import com.zalvafen.vhealth.domain.healthpoint.MyGoodsOrderInfo;
import com.zalvafen.vhealth.ui.activities.healthpoint.GoodsOrderInfoActivity;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsOrderAdapter extends RecyclerView.Adapter<MyGoodsOrderAdapter.MyGoodsOrderViewHolder> {

    private Context mContext;
    private List<MyGoodsOrderInfo> myGoodsOrderInfoList = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean isChooseOption = false; //是否开启选择模式
    private boolean isShowState = false;  //是否显示订单状态
    /**
     * May stay null; both places that call it check for null first.
     */
    private CountListener countListener;

    public MyGoodsOrderAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so the checkbox handler's setChosed calls change the
     * caller's items; passing null makes getItemCount throw.
     */
    public void setMyGoodsOrderInfoList(List<MyGoodsOrderInfo> myGoodsOrderInfoList) {
        this.myGoodsOrderInfoList = myGoodsOrderInfoList;
    }

    public void setShowState(boolean showState) {
        isShowState = showState;
    }

    /**
     * Row taps read this flag when the click happens, so the change applies to them at once, but
     * checkbox visibility changes only when rows are next bound.
     */
    public void setChooseOption(boolean isCanBeChoose) {
        this.isChooseOption = isCanBeChoose;
    }

    public void setCountListener(CountListener countListener){
        this.countListener = countListener;
    }

    @Override
    public MyGoodsOrderAdapter.MyGoodsOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_goods_order, parent,false);
        MyGoodsOrderViewHolder myGoodsOrderViewHolder = new MyGoodsOrderViewHolder(view);
        return myGoodsOrderViewHolder;
    }

    @Override
    public void onBindViewHolder(MyGoodsOrderAdapter.MyGoodsOrderViewHolder holder, int position) {

        MyGoodsOrderInfo bean = myGoodsOrderInfoList.get(position);

        // Both branches set visibility because holders are recycled; a holder last bound under the
        // other setting would otherwise keep its old visibility.
        if (isShowState){
            holder.tvState.setVisibility(View.VISIBLE);
        } else {
            holder.tvState.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(bean.getGoodsName());
        holder.tvState.setText(HPConfig.getGoodsOrderState(bean.getStatus()));
        // For example, 50 goods points shows "50点", a price of 12.5 shows "¥12.5" and a quantity
        // of 2 shows "x2".
        holder.tvPoint.setText(bean.getGoodsPoints()+ "点");
        holder.tvValue.setText("¥"+bean.getGoodsPrice());
        holder.tvCount.setText("x"+ bean.getQuantity());
        holder.tvCreateDate.setText(DateUtils.deleteSeconds(bean.getCreateDate()));
        holder.tvTotalPoints.setText(bean.getPoints()+"点");

        final ImageView image = holder.ivLogo;
        // The thumbnail address is a fixed server base followed by the item's relative small-image
        // path.
        String url = "http://203.0.113.10:8013/" + bean.getSmallImgUrl();
        ImageLoader.getInstance().displayImage(url, image, ImageLoaderUtil.getDisplayImageOptionsSmallDefaultImg()
                , new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The bitmap is applied again only when the ImageView's tag equals the URI
                        // that just finished loading, so a load started for an earlier row is not
                        // applied after the view has been reused.
                        if (image.getTag() != null && image.getTag().equals(imageUri)) {
                            image.setImageBitmap(loadedImage);
                        }
                    }
                }
        );

        if (isChooseOption){
            holder.cbChoose.setVisibility(View.VISIBLE);
        } else {
            holder.cbChoose.setVisibility(View.GONE);
        }

        // The checked state is restored from the model on each bind so a recycled row does not
        // keep another order's tick.
        if (bean.isChosed()){
            holder.cbChoose.setChecked(true);
        } else {
            holder.cbChoose.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return myGoodsOrderInfoList.size();
    }

    /**
     * Click listeners are attached once, in the constructor, and look up the item through
     * getAdapterPosition when clicked, so they follow the holder as it is rebound to other rows.
     */
    class MyGoodsOrderViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvState;
        public ImageView ivLogo;
        public TextView tvPoint;
        public TextView tvValue;
        public TextView tvCount;
        public TextView tvCreateDate;
        public TextView tvTotalPoints;
        public CheckBox cbChoose;

        public MyGoodsOrderViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION appears while the item is being removed or a layout is pending;
                    // the click is dropped then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    MyGoodsOrderInfo bean = myGoodsOrderInfoList.get(getAdapterPosition());
                    // Opens the detail screen only when the order number is non-empty and
                    // selection mode is off.
                    if (bean!=null && !TextUtils.isEmpty(bean.getOrderNo()) && !isChooseOption) {
                        MethodUtil.startActivityWithData(mContext, GoodsOrderInfoActivity.class, bean.getOrderNo());
                    }
                }
            });

            tvTitle = (TextView) itemView.findViewById(R.id.order_title_my_goods);
            tvState = (TextView) itemView.findViewById(R.id.order_state_my_goods);
            ivLogo = (ImageView) itemView.findViewById(R.id.logo_my_goods_order);
            tvPoint = (TextView) itemView.findViewById(R.id.points_my_goods_order);
            tvValue = (TextView) itemView.findViewById(R.id.value_my_goods_order);
            tvCount = (TextView) itemView.findViewById(R.id.count_my_goods_order);
            tvCreateDate = (TextView) itemView.findViewById(R.id.create_date);
            cbChoose = (CheckBox) itemView.findViewById(R.id.choose_my_goods_order);
            tvTotalPoints = (TextView) itemView.findViewById(R.id.total_points_my_goods_order);

            cbChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The CheckBox has already toggled itself before onClick runs, so isChecked is
                    // the new state. The model and the listener then get that same value, for
                    // example true when an unticked box is clicked.
                    if (cbChoose.isChecked())
                    {
                        Log.i("test", "isChecked");
                        cbChoose.setChecked(true);
                        myGoodsOrderInfoList.get(getAdapterPosition()).setChosed(true);
                        if (countListener!=null){
                            countListener.countListener(true);
                        }
                    } else {
                        cbChoose.setChecked(false);
                        myGoodsOrderInfoList.get(getAdapterPosition()).setChosed(false);
                        Log.i("test", "isNotChecked");
                        if (countListener!=null){
                            countListener.countListener(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives true for each box ticked and false for each box unticked; any running count of
     * chosen orders is kept by the implementer.
     */
    public interface CountListener{
        public void countListener(boolean isChecked);
    }
}
