/*
 * Lays out a list of strings as tag views and positions every child while measuring, not in
 * onLayout. setTags rebuilds the children and marks each with the view tag 1. onMeasure measures
 * them and, in expandable mode, adds a fresh arrow image and end-text view. It then places them in
 * a single row ending with the arrow (layoutHorizontal) or wraps them over several rows
 * (layoutVertical), and the returned bottom becomes the height. Clicks report the tag's index, or
 * -1 for the end-text view.
 */
package com.zalvafen.vhealth.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.StyleableAttrs;

import java.util.List;

/**
 * 标签云
 */
public class TagCloudView extends ViewGroup {
    /*标签数据*/
    private List<String> tags;
    /*打底的ImageView*/
    private ImageView arrowView = null;
    /*打底的标签View*/
    private TextView tagView = null;
    /*打底的标签的宽度*/
    private int tagWidth = 0;
    /*打底的标签的高度*/
    private int tagHeight = 0;
    // 底部箭头的宽高
    private int arrowWidth, arrowHeight;
    /*行间距*/
    private int lineSpacing;
    /*底部箭头*/
    private int arrowResId;
    /*是否显示箭头*/
    private boolean showArrow;
    /*是否显示标签*/
    private boolean showTag;
    /*是否支持右对齐*/
    private boolean rightAligned;
    /*是否消费touch事件*/
    private boolean consumeTouch;
    /*是否支持隐藏／显示 标签云*/
    private boolean expandable;
    /*各项item 直接的间隔*/
    private int spacing;
    /*打底的标签*/
    private String text;
    /*标签文字大小*/
    private float textSize;
    /*标签文字颜色*/
    private int textColor;
    /*标签的背景*/
    private int itemBackgroundId;
    /*标签item的padding值*/
    private int padding;
    /**
     * Inflated views are cast to TextView, so this layout's root must be one; the styling
     * attributes apply only to the default layout.
     */
    private int itemLayoutId;
    /*点击item回调*/
    private OnTagClickListener tagClickListener;
    private LayoutInflater inflater;

    /*标签云容器宽度*/
    private int containerWidth;

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.Styleable.TagCloudView, defStyleAttr, defStyleAttr);
        // textSize is read as a plain integer and later applied in sp, while the dimension
        // defaults below are raw pixels.
        textSize = a.getInteger(R.styleable.TagCloudView_tcvTextSize, 14);
        textColor = a.getColor(R.styleable.TagCloudView_tcvTextColor, Color.WHITE);
        text = a.getString(R.styleable.TagCloudView_tcvEndText);
        padding = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvBorder, 6);
        spacing = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderHorizontal, 8);
        lineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudView_tcvItemBorderVertical, 5);
        consumeTouch = a.getBoolean(R.styleable.TagCloudView_tcvCanTagClick, true);
        rightAligned = a.getBoolean(R.styleable.TagCloudView_tcvRightAligned, true);
        expandable = a.getBoolean(R.styleable.TagCloudView_tcvTagExpandable, false);
        showArrow = a.getBoolean(R.styleable.TagCloudView_tcvShowRightArrow, true);
        showTag = a.getBoolean(R.styleable.TagCloudView_tcvShowEndTag, true);
        arrowResId = a.getResourceId(R.styleable.TagCloudView_tcvRightResId, R.mipmap.arrow_right);
        itemLayoutId = a.getResourceId(R.styleable.TagCloudView_tcvTagLayout, R.layout.item_tag);
        itemBackgroundId = a.getResourceId(R.styleable.TagCloudView_tcvBackground, R.drawable.tag_background);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An expandable view with tag clicks disabled intercepts every touch, so its children
        // never receive touch events.
        return (!consumeTouch && expandable) || super.onInterceptTouchEvent(ev);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode and size are read from heightMeasureSpec: the height becomes that spec's size when
        // its mode is EXACTLY, otherwise the bottom returned by the layout pass; the width is
        // always the width spec's size.
        int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured first so the layout passes can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Runs on every measure pass and removes the previous arrow and end view before adding new
        // ones, so repeated passes do not pile up children.
        addArrowAndTag(widthMeasureSpec, heightMeasureSpec);

        int tempPadding = lineSpacing;
        // lineSpacing is only a starting bottom; each layout pass replaces it with the first
        // child's height plus padding, so it survives only when there are no children.
        tempPadding = expandable ? layoutHorizontal(0, tempPadding) : layoutVertical(0, tempPadding);

        // 测量设置标签云的宽高
        setMeasuredDimension(containerWidth, (widthMode == MeasureSpec.EXACTLY) ? widthSize : tempPadding);

    }

    /*生成打底的箭头ImageView和文字View 以及展开／隐藏事件处理*/
    private void addArrowAndTag(int widthMeasureSpec, int heightMeasureSpec) {
        // 当不允许改变、隐藏标签时，不处理。
        if (!this.expandable) {
            return;
        }
        // 移除上次测量时生成的箭头和标签
        removeView(arrowView);
        removeView(tagView);

        // 测量箭头宽高
        if (showArrow) {
            // The arrow is sized to its drawable, and its size is kept to reserve room at the
            // right end of the row.
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(arrowResId);
            arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
            arrowWidth = arrowView.getMeasuredWidth();
            arrowHeight = arrowView.getMeasuredHeight();
            addView(arrowView);
        }

        // 测量标签的宽高
        if (showTag) {
            // Inflated without a parent, so the LayoutParams set below are the ones that count.
            tagView = (TextView) inflater.inflate(itemLayoutId, null);
            /**如果是默认的布局文件 则设置其属性*/
            if (itemLayoutId == R.layout.item_tag) {
                tagView.setBackgroundResource(itemBackgroundId);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tagView.setTextColor(textColor);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagView.setLayoutParams(params);
            // A missing end text gives an empty view that still takes up its measured width.
            tagView.setText((text == null || text.equals("")) ? "" : this.text);
            measureChild(tagView, widthMeasureSpec, heightMeasureSpec);
            tagHeight = tagView.getMeasuredHeight();
            tagWidth = tagView.getMeasuredWidth();
            addView(tagView);
            /**点击标签,若为（-1）则为点击展开符号*/
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != tagClickListener) {
                        tagClickListener.onTagClick(-1);
                    }
                }
            });
        }
    }

    /**
     * tempPadding is the running right edge of placed children and initPadding the row bottom; the
     * return value is that bottom plus padding, which becomes the measured height.
     */
    private int layoutHorizontal(int tempPadding, int initPadding) {
        tempPadding += padding;
        // 判断是否需要重新排列，ArrowView 与 TagView 不在同一行的情况
        int tagWidthTotal = getTextTotalWidth();
        // When all tags plus spacing fit beside the arrow, the end view is dropped and reserves no
        // width; e.g. three 80 px tags with padding 6 and spacing 8 total 274, which fits a 400 px
        // container with a 24 px arrow.
        if (tagWidthTotal < containerWidth - arrowWidth) {
            removeView(tagView);
            tagView = null;
            tagWidth = 0;
        }
        // Children come in insertion order: tags from setTags first, then the arrow and end view
        // added during measure.
        for (int i = 0; i < getChildCount(); i++) {
            // 测量标签宽高
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (i == 0) {
                // The cursor advances by each child's width before the tag check, so the arrow and
                // end-view widths also count toward it.
                tempPadding += childWidth;
                initPadding = childHeight + padding;
            } else {
                tempPadding += childWidth + spacing;
            }

            if (child.getTag() == null || (Integer) child.getTag() != 1) {
                continue;
            }

            // Stops at the first tag that would leave no room for spacing, both paddings, the end
            // view and the arrow, and backs the cursor off; e.g. container 500, cursor 410,
            // spacing 8, padding 6, end view 60 and arrow 24 give 514 and stop. Later tags are not
            // laid out in this pass.
            if ((tempPadding + spacing + padding + padding + tagWidth + arrowWidth >= containerWidth)) {
                tempPadding -= (childWidth + padding);
                break;
            }

            if (rightAligned) {
                // Right alignment shifts each tag lineSpacing pixels to the right.
                child.layout(tempPadding - childWidth + lineSpacing, initPadding - childHeight, tempPadding + lineSpacing, initPadding);
            } else {
                child.layout(tempPadding - childWidth, initPadding - childHeight, tempPadding, initPadding);
            }
        }

        // 放置标签控件
        if (tagView != null) {
            tagView.layout(tempPadding + padding + lineSpacing, initPadding - tagHeight,
                    tempPadding + padding + tagWidth + lineSpacing, initPadding);
        }

        // 放置箭头控件
        initPadding += padding;
        if (arrowView != null) {
            // The arrow sits against the right edge inside the padding and is centred vertically
            // in the full row height.
            arrowView.layout(containerWidth - arrowWidth - padding, (initPadding - arrowHeight) / 2,
                    containerWidth - padding, (initPadding - arrowHeight) / 2 + arrowHeight);
        }

        return initPadding;
    }

    /**
     * Flow layout: each child follows the previous one, and a new row starts when the cursor plus
     * spacing and padding passes the container width.
     */
    private int layoutVertical(int tempPadding, int initPadding) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            tempPadding += padding + childWidth;
            if (i == 0) {
                initPadding = padding + childHeight;
            }

            // Example: container 300, padding 6, spacing 8, three children 100 wide: the cursor
            // reaches 106, 212, then 318, and 318 + 14 > 300 wraps the third child and resets the
            // cursor to 106. The new row's height comes from the wrapping child alone.
            if (tempPadding + spacing + padding > containerWidth) {
                tempPadding = padding + childWidth;
                initPadding += lineSpacing + childHeight;

                child.layout(padding + spacing, initPadding - childHeight, tempPadding + spacing,
                        initPadding);
            } else {
                child.layout(tempPadding - childWidth + spacing, initPadding - childHeight, tempPadding
                        + spacing, initPadding);
            }
        }
        return initPadding + padding;
    }

    /**
     * Empty because children are positioned during onMeasure; a layout pass without a new measure
     * keeps their last positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /*获取标签宽度*/
    private int getTextTotalWidth() {
        int count = getChildCount();

        if (count == 0) return 0;

        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() == null || (Integer) child.getTag() != 1) {
                continue;
            }
            width += child.getMeasuredWidth() + padding;
        }
        // Adds width plus padding for each tag-marked child, then two spacings; with no children
        // it returns 0 without the spacings.
        return width + spacing * 2;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();//先清除所有条目，准备重新生成
        /*将标签转成View并添加到 标签云中*/
        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < this.tags.size(); i++) {
                TextView view = (TextView) inflater.inflate(itemLayoutId, null);
                /**如果是默认的布局文件 则设置其属性*/
                if (itemLayoutId == R.layout.item_tag) {
                    view.setBackgroundResource(itemBackgroundId);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    view.setTextColor(textColor);
                }
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                view.setText(this.tags.get(i));
                // The tag 1 sets these views apart from the arrow and end view, which both layout
                // passes skip when placing tags.
                view.setTag(1);
                // Captured per item so each click reports its own index.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != tagClickListener) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                addView(view);
            }
        }
        postInvalidate();
    }

    /*点击标签监听接口*/
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }
}
