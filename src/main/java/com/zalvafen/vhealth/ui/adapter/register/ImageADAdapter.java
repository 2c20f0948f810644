/*
 * Shows adverts as full-width banner images. Each row is one ImageView sized to the screen width,
 * with a height of 0.313 of that width, and loaded from the advert's picture URL.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;

public class ImageADAdapter extends BaseAdapter<Advert> {
    public ImageADAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ad, parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_ad);
            // The size is computed once per inflated row; for example, a screen 1080 pixels wide
            // gives a height of (int) 338.04 = 338. Recycled rows keep these layout params.
            int width = ScreenUtil.getScreenWidth(mContext);
            int height = (int) (width*0.313);
            holder.ivAdd.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The image is loaded again on every bind, so a recycled row shows the current position's
        // advert rather than the old one.
        final Advert info = mData.get(position);
        ImageLoaderGlideUtils.displayImage(holder.ivAdd, info.getPicUrl());

        return convertView;
    }

    class Holder {
        ImageView ivAdd;
    }
}
