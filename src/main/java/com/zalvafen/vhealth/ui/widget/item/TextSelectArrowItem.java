/*
 * A single-row item with only a name label and an optional arrow, set up once from XML attributes
 * when it is constructed. Both constructors run initAttributes, which inflates the layout into
 * this view, reads the tsa-prefixed attributes, applies them and recycles the TypedArray. It keeps
 * no references to its children, so nothing can be changed after construction through this class.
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
public class TextSelectArrowItem extends LinearLayout {


    public TextSelectArrowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public TextSelectArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_text_select_arrow, this, true);
        // Uses this view's own TextSelectArrowItem attribute set, not the ImageSelectArrowItem
        // set.
        TypedArray styled = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.TextSelectArrowItem);

        String nameText = styled.getString(R.styleable.TextSelectArrowItem_tsaName);
        // The default is 16dp in pixels, and setTextSize below takes sp, so the size is converted
        // back.
        int nameTextSize = styled.getDimensionPixelSize(R.styleable.TextSelectArrowItem_tsaNameSize, ScreenUtil.dp2px(context, 16.0F));
        // Unlike the image items, the default name color is conditiontextdefault rather than
        // black.
        int nameTextColor = styled.getColor(R.styleable.TextSelectArrowItem_tsaNameColor, ContextCompat.getColor(context, R.color.conditiontextdefault));

        TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvName.setText(nameText);
        tvName.setTextColor(nameTextColor);
        tvName.setTextSize(ScreenUtil.pxToSp(context, nameTextSize));

        // The arrow is shown unless the attribute is set to false.
        boolean needArrow = styled.getBoolean(R.styleable.TextSelectArrowItem_tsaArrow, true);
        rootView.findViewById(R.id.iv_arrow).setVisibility(needArrow ? VISIBLE : GONE);

        // Recycled after the last read, as TypedArray requires.
        styled.recycle();
    }
}
