/*
 * Home-page item view that inflates an icon, a title and a description. Each setter ignores null,
 * so the view keeps its earlier content. setDescription colours the text according to a type code:
 * type 2 makes the whole text grey, and other types grey only the last three characters of longer
 * texts.
 */
package com.zalvafen.vhealth.module.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;

public class HPImageItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private LinearLayout mainLayout;
    private View rootView;
    private String url;
    private Context context;

    public HPImageItemView(Context context) {
        this(context, null);
    }

    public HPImageItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HPImageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout, and the child views are then looked
        // up in it.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_imageview, this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_des);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main);
        // The stored context is what setImageView passes to ImageLoader.load2.
        this.context=context;
    }

    public void setImageView(String icon) {
        if (icon!= null) {
            ImageLoader.load2(context ,iconView, icon);
        }
    }

    public void setDescription(int type, String description) {
        if (description != null) {
            // Any exception thrown in this block is caught and ignored, so the view keeps whatever
            // text it had.
            try {
                if (type == 2) {
                    descriptionView.setText(description);
                    // This text colour stays on the view. Later calls with other types therefore
                    // draw their unspanned part in this grey as well.
                    descriptionView.setTextColor(Color.parseColor("#999999"));
                } else {
                    // Texts of three characters or fewer are shown without spans. For longer ones,
                    // such as "123456", only "456" gets the grey span.
                    if (description.length() > 3) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(description);
                        ForegroundColorSpan colorGreen = new ForegroundColorSpan(Color.parseColor("#2C78F6"));
                        ForegroundColorSpan colorGray = new ForegroundColorSpan(Color.parseColor("#999999"));
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later
                        // inserted at either end of it.
                        builder.setSpan(colorGray, description.length() - 3, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        descriptionView.setText(builder);
                    } else {
                        descriptionView.setText(description);
                    }
                }
            }catch (Exception e){

            }

        }
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
