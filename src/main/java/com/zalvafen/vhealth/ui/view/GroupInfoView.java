/*
 * Builds and fills the head of a goods detail page. The constructor adds four text views to the
 * info container in a fixed order: name, price, original price, buyers. bind then loads the
 * picture and sets the texts, each price through the bc_format_price string.
 */
package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;

/**
 * The head of a goods detail page: the goods picture, and in the info container its name, its
 * price, the original price struck through and how many people bought it.
 */
public class GroupInfoView {
    private final Context context;
    private final ImageView imageView;
    private TextView nameText, priceText, origPriceText, soldText;

    public GroupInfoView(Context context, ImageView imageView, View infoContainer) {
        this.context = context;
        this.imageView = imageView;
        // The four texts exist only for a ViewGroup container. They are created together, so bind
        // checks nameText alone for all of them.
        if (infoContainer instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) infoContainer;
            nameText = addText(group);
            priceText = addText(group);
            origPriceText = addText(group);
            // The strike-through flag is added to the paint's existing flags, so the other flags
            // stay set.
            origPriceText.getPaint().setFlags(origPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            soldText = addText(group);
        }
    }

    private TextView addText(ViewGroup group) {
        TextView text = new TextView(context);
        group.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void bind(String name, String imageUrl, String realPrice, String origPrice, String soldNum) {
        if (imageView != null) {
            ImageLoader.load(context, imageView, imageUrl);
        }
        if (nameText != null) {
            nameText.setText(name);
            priceText.setText(String.format(context.getString(R.string.bc_format_price), realPrice));
            origPriceText.setText(String.format(context.getString(R.string.bc_format_price), origPrice));
            // A null or empty buyer count shows as 0.
            soldText.setText(String.format(context.getString(R.string.bc_format_people_buy_count),
                    TextUtils.isEmpty(soldNum) ? "0" : soldNum));
        }
    }
}
