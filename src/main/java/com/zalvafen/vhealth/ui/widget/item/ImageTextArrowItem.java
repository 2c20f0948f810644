/*
 * A single-row item like ImageSelectArrowItem that also holds a tip label and a right-hand text,
 * which callers change through setTipVisible and setRightText. Both constructors run
 * initAttributes, which inflates the layout into this view, applies the name, arrow and divider
 * attributes and then recycles the TypedArray. The tip and right-hand views are kept in fields so
 * they can be changed after construction.
 */
package com.zalvafen.vhealth.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;
import com.zalvafen.vhealth.util3.ScreenUtil;

/**
 * Description: 单行显示项控件
 */
public class ImageTextArrowItem extends LinearLayout {
    private View lineView;
    /**
     * Found during inflation; the setters dereference them, so the layout must contain the
     * tv_updatetip and tv_right ids.
     */
    private TextView tipView, rightView;

    public ImageTextArrowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public ImageTextArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        // The layout must provide tv_name, tv_updatetip, tv_right, iv_arrow and v_line, or
        // findViewById returns null and a later call throws.
        View rootView = LayoutInflater.from(context).inflate(R.layout.image_text_arrow_item, this, true);
        // Reads the ImageSelectArrowItem attribute set, so this view is configured in XML with the
        // same isa-prefixed attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.ImageSelectArrowItem);

        String nameText = ta.getString(R.styleable.ImageSelectArrowItem_isaItemText);
        int nameTextSize = ta.getDimensionPixelSize(R.styleable.ImageSelectArrowItem_isaTextSize, ScreenUtil.dp2px(context, 16.0F));
        int nameTextColor = ta.getColor(R.styleable.ImageSelectArrowItem_isaTextColor, ContextCompat.getColor(context, R.color.black));

        TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tipView = (TextView) rootView.findViewById(R.id.tv_updatetip);
        tvName.setText(nameText);
        tvName.setTextColor(nameTextColor);
        // The pixel size is converted to sp because setTextSize(float) expects sp.
        tvName.setTextSize(ScreenUtil.pxToSp(context, nameTextSize));
        rightView = (TextView) rootView.findViewById(R.id.tv_right);

        boolean needArrow = ta.getBoolean(R.styleable.ImageSelectArrowItem_isaArrow, true);
        rootView.findViewById(R.id.iv_arrow).setVisibility(needArrow ? View.VISIBLE : View.GONE);

        boolean lineVisible = ta.getBoolean(R.styleable.ImageSelectArrowItem_isaLine, true);
        int leftMargin = ta.getDimensionPixelSize(R.styleable.ImageSelectArrowItem_isaLineLeftMargin, 0);
        lineView = rootView.findViewById(R.id.v_line);
        lineView.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        // A zero or absent margin leaves the line's margins unchanged; a positive one sets the
        // left margin and zeroes the other three.
        if (leftMargin > 0) {
            LayoutParams lp = (LayoutParams) lineView.getLayoutParams();
            lp.setMargins(leftMargin, 0, 0, 0);
        }

        // Recycled only after every attribute has been read.
        ta.recycle();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tip takes no space in the row.
     */
    public void setTipVisible(boolean isVisible) {
        if (isVisible) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    public void setRightText(String str) {
        rightView.setText(str);
    }
}
