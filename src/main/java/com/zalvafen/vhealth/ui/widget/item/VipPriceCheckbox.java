/*
 * Displays one purchase option, with a term, a current price and a struck-through original price.
 * It is marked selected with a visible tick icon and a green background, or unselected with the
 * tick hidden and a gray background. The layout comes from an XML attribute with a default
 * fallback, so any replacement layout must contain the same view ids. setPrices fills the texts
 * and records that prices exist, and setChecked changes the look and the flag together.
 */
package com.zalvafen.vhealth.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

public class VipPriceCheckbox extends FrameLayout {
    private ImageView tickIcon;
    private RelativeLayout bgLayout;

    private TextView termView;
    private TextView priceView;
    private TextView originalPriceView;

    /**
     * Becomes true on the first setPrices call and is never reset, so callers can tell whether
     * real prices were ever shown.
     */
    private boolean priceSet = false;
    private boolean checked = false;

    public VipPriceCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public VipPriceCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        Context context = getContext();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.styleable.VipPriceCheckbox);
        // 布局可通过自定义属性指定
        int layoutRid = typedArray.getResourceId(R.styleable.VipPriceCheckbox_vpcLayout, R.layout.widget_vip_price_checkbox);

        View view = LayoutInflater.from(context).inflate(layoutRid, this, true);
        tickIcon = view.findViewById(R.id.iv_tick);
        bgLayout = view.findViewById(R.id.rl_bg);

        termView = view.findViewById(R.id.tv_term);
        priceView = view.findViewById(R.id.tv_price);
        originalPriceView = view.findViewById(R.id.tv_org_price);
        // The text view's own paint is changed, so the original price is drawn with a line through
        // it.
        TextPaint paint = originalPriceView.getPaint();
        paint.setColor(originalPriceView.getCurrentTextColor());
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // setFlags replaces all flags, so this call drops the anti-alias flag set just before;
        // setAntiAlias then adds it back alongside strike-through.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceView.getPaint().setAntiAlias(true);

        typedArray.recycle();
    }

    public void setPrices(String term, String price, String originalPrice) {
        termView.setText(term);
        priceView.setText(price);
        originalPriceView.setText(originalPrice);
        priceSet = true;
    }

    public boolean isPriceSet() {
        return priceSet;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            tickIcon.setVisibility(VISIBLE);
            bgLayout.setBackgroundResource(R.drawable.shape_bg_green_checkbox);
        } else {
            tickIcon.setVisibility(GONE);
            bgLayout.setBackgroundResource(R.drawable.shape_bg_gray_checkbox);
        }

        this.checked = checked;
    }
}
