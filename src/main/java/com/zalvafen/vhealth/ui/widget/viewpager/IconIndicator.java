/*
 * Builds a tab bar of radio buttons, each with an icon above its title, and keeps it in step with
 * a ViewPager. Callers chain setViewPager, setTextColors, addItem and optionally applyDefaults,
 * then call buildItems once. buildItems creates one equal-width button per item in insertion order
 * and links clicks, check changes and page selections. Child index, button tag and pager page
 * share the same number, and selectedIndex remembers the last clicked tab so refresh can restore
 * it.
 */
package com.zalvafen.vhealth.ui.widget.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.ScreenUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 使用单选框实现，图标显示在上面，文字在下面
 */
public class IconIndicator extends RadioGroup {
    private Context context;
    private ViewPager viewPager;
    private int normalColor;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    private int checkedColor;
    private float textSize;
    private float iconHeight;
    private float iconWidth;
    private float drawablePadding;

    /**
     * Maps each title to its {normal icon, checked icon} drawable ids, and the linked map's
     * insertion order fixes the tab order.
     */
    private LinkedHashMap<String, Integer[]> items = new LinkedHashMap<String, Integer[]>();
    /**
     * A value of -1 means no tab has been clicked yet, and refresh does nothing until then.
     */
    private int selectedIndex = -1;

    public IconIndicator(Context context) {
        super(context);
        setContext(context);
    }

    public IconIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public IconIndicator setViewPager(ViewPager vp) {
        this.viewPager = vp;
        return this;
    }

    public IconIndicator setTextColors(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public IconIndicator addItem(String title, int normalIcon, int checkedIcon) {
        // Titles are the keys, so a second item with the same title throws instead of replacing
        // the first.
        if (items.containsKey(title)) {
            throw new RuntimeException("按钮名字不能相同！");
        }

        items.put(title, new Integer[]{normalIcon, checkedIcon});
        return this;
    }

    public IconIndicator applyDefaults() {
        // Sizes are in dp, except textSize, which setTextSize reads as sp. Left and right padding
        // stay 0 unless set through the public fields.
        textSize = 12;

        iconHeight = 25;
        iconWidth = 25;
        drawablePadding = 0;
        paddingTop = 5;
        paddingBottom = 3;

        return this;
    }

    public void refresh() {
        if (selectedIndex >= 0) {
            LogUtils.debug("update bottom icon " + selectedIndex);
            // Switching the page without animation and then checking the button of the page
            // actually shown keeps the bar and the pager consistent.
            viewPager.setCurrentItem(selectedIndex, false);
            check(getChildAt(viewPager.getCurrentItem()).getId());
        }
    }

    public void buildItems(final TabClickListener tabClickListener) {
        setOrientation(HORIZONTAL);
        // Swiping the pager checks the button at the new position, which in turn fires that
        // button's checked-change listener.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        int index = 0;
        for (Map.Entry<String, Integer[]> entry : items.entrySet()) {
            RadioButton rb = new RadioButton(context);
            // Zero width with weight 1 gives every tab an equal share of the row.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT);
            rb.setPadding(ScreenUtil.dp2px(context, paddingLeft),
                    ScreenUtil.dp2px(context, paddingTop),
                    ScreenUtil.dp2px(context, paddingRight),
                    ScreenUtil.dp2px(context, paddingBottom));
            lp.weight = 1;
            rb.setLayoutParams(lp);
            rb.setGravity(Gravity.CENTER_HORIZONTAL);

            rb.setText(entry.getKey());
            rb.setTextSize(textSize);
            rb.setTextColor(context.getResources().getColor(normalColor));

            rb.setBackgroundResource(R.drawable.list_item_bg2);

            final Integer[] value = entry.getValue();
            // A transparent button drawable hides the radio circle, so only the icon and text
            // show.
            rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            rb.setCompoundDrawablePadding(ScreenUtil.dp2px(context, drawablePadding));
            applyIcon(rb, value[0]);

            rb.setTag(index++);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            /*特殊处理第三个按钮*/
                    if ((int) v.getTag() == 2 && LoginManager.isLoggedOut()) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick(v);
                            check(getChildAt(viewPager.getCurrentItem()).getId());
                        }
                    } else {
                        viewPager.setCurrentItem((int) v.getTag(), false);
                    }
                    // The tag is recorded in both branches, so a later refresh moves to the
                    // clicked tab.
                    selectedIndex = (int) v.getTag();

                }
            });

            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checked state drives both text color and icon, using index 1 of the pair
                    // when checked and 0 otherwise.
                    buttonView.setTextColor(context.getResources().getColor(isChecked ? checkedColor : normalColor));
                    applyIcon(buttonView, value[isChecked ? 1 : 0]);
                }
            });
            addView(rb);
        }
        // Requires a button at the pager's current item index; with fewer items getChildAt returns
        // null.
        check(getChildAt(viewPager.getCurrentItem()).getId());
    }

    private void applyIcon(CompoundButton rb, Integer i) {
        Drawable d = context.getResources().getDrawable(i);
        // setCompoundDrawables uses the bounds as given rather than intrinsic ones, so they are
        // set here from the dp sizes. The icon goes in the top slot.
        d.setBounds(0, 0, ScreenUtil.dp2px(context, iconWidth), ScreenUtil.dp2px(context, iconHeight));
        rb.setCompoundDrawables(null, d, null, null);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final IconIndicator bottomBar;

        public PageChangeListener(IconIndicator bottomBar) {
            this.bottomBar = bottomBar;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            bottomBar.check(bottomBar.getChildAt(position).getId());
        }
    }

    public interface TabClickListener {
        void onTabClick(View view);
    }
}
