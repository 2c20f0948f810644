/*
 * Shows a list of Information items four per RecyclerView row: each row binds one lead item with
 * image, title and date, plus three items with image, title, preview, praise count and comment
 * count. Row position p maps to list indices 4p to 4p+3. Each of the four clickable slot views
 * carries its Information object and its absolute list index as tags. A tap records that index in
 * clickPosition and opens InfoDetailActivity for the tagged item.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.ui.activities.InfoDetailActivity;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.ArrayList;

public class HealthInfoAdapter extends RecyclerView.Adapter<HealthInfoAdapter.ItemHolder> implements View.OnClickListener {
    /**
     * Flat backing list read in groups of ITEM_NUM; items past the last full group of four are
     * never shown.
     */
    ArrayList<Information> mItemList = new ArrayList<>();
    private Context mContext;

    /**
     * Items per row; onBindViewHolder reads exactly four fixed offsets (0 to 3) whatever this
     * value is.
     */
    private static final int ITEM_NUM = 4;
    /**
     * Absolute list index of the last tapped item, or -1 until a tap happens; onClick writes it
     * from the view's position tag.
     */
    private int clickPosition = -1;

    public ArrayList<Information> getmItemList() {
        return mItemList;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so callers must call
     * notifyDataSetChanged or a similar method afterwards.
     */
    public void setmItemList(ArrayList<Information> mItemList) {
        this.mItemList = mItemList;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public HealthInfoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_health, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Binding happens only for a non-empty list; otherwise the holder keeps whatever it showed
        // before.
        if (mItemList.size() != 0 && mItemList != null) {
            // Row p takes list indices 4p to 4p+3; for position 2 that is indices 8, 9, 10 and 11.
            // getItemCount keeps these in range by counting only full groups.
            Information infoTop = mItemList.get(position * ITEM_NUM);
            Information infoSecond = mItemList.get(position * ITEM_NUM + 1);
            Information infoThird = mItemList.get(position * ITEM_NUM + 2);
            Information infoFourth = mItemList.get(position * ITEM_NUM + 3);

            //加载图片
            ImageLoaderGlideUtils.displayImage(holder.imgTop,infoTop.getImgurl());
            ImageLoaderGlideUtils.displayImage(holder.imgSecond,infoSecond.getImgurl());
            ImageLoaderGlideUtils.displayImage(holder.imgThird,infoThird.getImgurl());
            ImageLoaderGlideUtils.displayImage(holder.imgFourth,infoFourth.getImgurl());
            //加载New
            if (position == 0) {
                holder.imgNewFlag.setVisibility(View.VISIBLE);
            }else {
                holder.imgNewFlag.setVisibility(View.GONE);
            }

            //设置标题
            holder.titleTime.setText(infoTop.getDate().split(" ")[0]);
            holder.titleTop.setText(infoTop.getTitle());
            holder.titleSecond.setText(infoSecond.getTitle());
            holder.titleThird.setText(infoThird.getTitle());
            holder.titleFourth.setText(infoFourth.getTitle());

            //设置内容
            holder.previewSecond.setText(infoSecond.getPrecontent());
            holder.previewThird.setText(infoThird.getPrecontent());
            holder.previewFourth.setText(infoFourth.getPrecontent());

            //点赞数设置
            holder.praiseNumSecond.setText(infoSecond.getPraiseNum());
            holder.praiseNumThird.setText(infoThird.getPraiseNum());
            holder.praiseNumFourth.setText(infoFourth.getPraiseNum());
            //评论数设置
            holder.commentNumSecond.setText(infoSecond.getCommentNum());
            holder.commentNumThird.setText(infoThird.getCommentNum());
            holder.commentNumFourth.setText(infoFourth.getCommentNum());

            // All four slots share this adapter as their listener; onClick tells them apart by
            // their tags, not by view id.
            holder.viewTop.setOnClickListener(this);
            holder.viewSecond.setOnClickListener(this);
            holder.viewThird.setOnClickListener(this);
            holder.viewFourth.setOnClickListener(this);

            // The untyped tag holds the Information object and the keyed tag its absolute list
            // index; onClick reads both, so every slot needs both set.
            holder.viewTop.setTag(infoTop);
            holder.viewTop.setTag(R.id.health_info_position, position * ITEM_NUM);

            holder.viewSecond.setTag(infoSecond);
            holder.viewSecond.setTag(R.id.health_info_position, position * ITEM_NUM + 1);

            holder.viewThird.setTag(infoThird);
            holder.viewThird.setTag(R.id.health_info_position, position * ITEM_NUM + 2);

            holder.viewFourth.setTag(infoFourth);
            holder.viewFourth.setTag(R.id.health_info_position, position * ITEM_NUM + 3);


        }
    }

    @Override
    public int getItemCount() {
        // Integer division counts full rows only: 10 items give 2 rows and items 8 and 9 are
        // dropped; fewer than four items give 0 rows.
        return mItemList.size()/ITEM_NUM;
    }

    @Override
    public void onClick(View v) {
        clickPosition = (int) v.getTag(R.id.health_info_position);
        Information info = (Information)v.getTag();
        if(info!=null){
            Intent intent = new Intent(mContext, InfoDetailActivity.class);
            intent.putExtra("data", info);
            // An item counts as a video when its video URL is non-empty; contentType is then "2",
            // otherwise "1", sent alongside the isVideo flag.
            boolean isVideo = MethodUtil.isStringNotEmpty(info.getVedioUrl());
            intent.putExtra("isVideo", isVideo);
            intent.putExtra("contentType", isVideo ? "2" : "1");
            intent.putExtra("isNeedShare",true);
            mContext.startActivity(intent);
        }

    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView imgNewFlag;

        public ImageView imgTop;
        private TextView titleTime;
        private TextView titleTop;
        private View viewTop;
        private View viewSecond;
        private View viewThird;
        private View viewFourth;


        public ImageView imgSecond;
        private TextView titleSecond;
        private TextView previewSecond;
        private TextView praiseNumSecond;
        private TextView commentNumSecond;

        public ImageView imgThird;
        private TextView titleThird;
        private TextView previewThird;
        private TextView praiseNumThird;
        private TextView commentNumThird;

        public ImageView imgFourth;
        private TextView titleFourth;
        private TextView previewFourth;
        private TextView praiseNumFourth;
        private TextView commentNumFourth;

        public ItemHolder(View view) {
            super(view);

            imgNewFlag = (ImageView) view.findViewById(R.id.new_flag_img);

            imgTop = (ImageView) view.findViewById(R.id.item_top_img);
            titleTime = (TextView) view.findViewById(R.id.last_time);
            titleTop = (TextView) view.findViewById(R.id.item_top_title);
            viewTop = view.findViewById(R.id.item_top_view);
            viewSecond = view.findViewById(R.id.item_second_view);
            viewThird = view.findViewById(R.id.item_third_view);
            viewFourth = view.findViewById(R.id.item_fourth_view);

            // The three lower slots reuse the same child ids (item_img, item_title and so on), so
            // each lookup is scoped to its own slot view; searching the row root would return the
            // first match every time.
            imgSecond = (ImageView) viewSecond.findViewById(R.id.item_img);
            titleSecond = (TextView) viewSecond.findViewById(R.id.item_title);
            previewSecond = (TextView) viewSecond.findViewById(R.id.item_content);


            praiseNumSecond = (TextView) viewSecond.findViewById(R.id.item_thumbs_up_count);
            commentNumSecond = (TextView) viewSecond.findViewById(R.id.item_comment_count);


            imgThird = (ImageView) viewThird.findViewById(R.id.item_img);
            titleThird = (TextView) viewThird.findViewById(R.id.item_title);
            previewThird = (TextView) viewThird.findViewById(R.id.item_content);

            praiseNumThird = (TextView) viewThird.findViewById(R.id.item_thumbs_up_count);
            commentNumThird = (TextView) viewThird.findViewById(R.id.item_comment_count);


            imgFourth = (ImageView) viewFourth.findViewById(R.id.item_img);
            titleFourth = (TextView) viewFourth.findViewById(R.id.item_title);
            previewFourth = (TextView) viewFourth.findViewById(R.id.item_content);

            praiseNumFourth = (TextView) viewFourth.findViewById(R.id.item_thumbs_up_count);
            commentNumFourth = (TextView) viewFourth.findViewById(R.id.item_comment_count);
        }
    }

}
