/*
 * Shows a list of Information items, each row with its title, its pre-content text and a thumbnail
 * loaded through ImageLoaderGlideUtils. Each bound row stores its Information as the view tag and
 * uses the adapter itself as click listener. onClick reads that tag back and opens
 * InfoDetailActivity with the item under the "data" extra and the content type "1".
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.ui.activities.InfoDetailActivity;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

import java.util.ArrayList;

public class FavoriteInfoAdapter extends RecyclerView.Adapter<FavoriteInfoAdapter.ItemHolder> implements View.OnClickListener {
    private Context mContext;
    ArrayList<Information> mItemList = new ArrayList<Information>();

    public FavoriteInfoAdapter(Context context) {
        this.mContext = context;
    }

    public ArrayList<Information> getmItemList() {
        return mItemList;
    }

    /**
     * Replaces only the list reference and does not call notifyDataSetChanged, so the caller must
     * refresh the view after setting a new list.
     */
    public void setmItemList(ArrayList<Information> categoryItem) {
        this.mItemList =categoryItem;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_favorite_info_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Information info = mItemList.get(position);
        holder.time.setText(info.getPrecontent());
        holder.title.setText(info.getTitle());
        ImageLoaderGlideUtils.displayImage(holder.image, info.getThumurl());
        // One listener, the adapter itself, serves every row, because the clicked item is
        // recovered from the view tag set on the next line.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, which setmItemList accepts, counts as empty instead of failing.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        Information info = (Information) v.getTag();
        // A view without a tag yields null here, and the click then does nothing.
        if (info != null){
            Intent it = new Intent(mContext, InfoDetailActivity.class);
            it.putExtra("data", info);
            it.putExtra("contentType","1");
            mContext.startActivity(it);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public ImageView image;
        public Button btn;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.info_title);
            time = (TextView) itemView.findViewById(R.id.info_time);
            image = (ImageView) itemView.findViewById(R.id.info_webview);
            btn = (Button) itemView.findViewById(R.id.favorite_item_info_cancel_button);
        }
    }
}
