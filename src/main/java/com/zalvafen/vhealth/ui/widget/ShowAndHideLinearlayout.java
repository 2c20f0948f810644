/*
 * Builds one collapsible row per coupon product and lets at most one row's radio button be
 * checked, with a second click on the checked button clearing it. setItem rebuilds everything: it
 * drops the old rows, empties the parallel radioButtons and checkedStates lists, resets selected
 * to -1, then inflates and adds a row for each product. Each row has two handlers: the header
 * toggles the detail section and its arrow image, and the radio button updates checkedStates and
 * selected. getSelected returns the checked row's index, or -1 when none is checked.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.CouponProduct;

import java.util.ArrayList;
import java.util.List;

public class ShowAndHideLinearlayout extends LinearLayout {
    private Context context;
    LinearLayout.LayoutParams linearParams;
    private List<CouponProduct> list;
    private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    private List<Object> checkedStates = new ArrayList<Object>();
    /**
     * -1 means no row is selected; otherwise it is an index into list and radioButtons.
     */
    private int selected = -1;

    public ShowAndHideLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Reads this view's own layout params, so it must be called after they are set, as they are
     * when the view is inflated inside a parent.
     */
    public void setItem(List<CouponProduct> list) {
        this.list = list;
        removeAllViews();
        radioButtons.clear();
        checkedStates.clear();
        selected = -1;
        linearParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        // One params object, set to full width and wrapped height, is shared by every row added
        // below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getLayoutParams());
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.width = LayoutParams.MATCH_PARENT;
        for (int i = 0; i < list.size(); i++) {
            // Inflated with no parent, so the params passed to addView decide the row's size.
            View view = LayoutInflater.from(context).inflate(R.layout.physical_examination_certificate_item, null);
            final ImageView linpic = (ImageView) view.findViewById(R.id.im_point);
            final LinearLayout spline = (LinearLayout) view.findViewById(R.id.layoutxiangqing);
            LinearLayout usline = (LinearLayout) view.findViewById(R.id.layout_username);
            final RadioButton radio0 = (RadioButton) view.findViewById(R.id.radio0);
            // A final copy of i, so each listener captures its own row number rather than the loop
            // variable.
            final int index = i;
            radioButtons.add(radio0);
            // checkedStates mirrors each radio's checked state, indexed in step with radioButtons.
            checkedStates.add(false);
            TextView tvtip = (TextView) view.findViewById(R.id.tv_username);
            TextView tvtime = (TextView) view.findViewById(R.id.tv_introduce);
            CouponProduct cproduct = list.get(i);
            tvtip.setText(cproduct.getProductName());
            tvtime.setText(cproduct.getProductContent());

            addView(view, lp);
            usline.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail section's visibility is the only toggle state; the arrow image is
                    // switched to match it.
                    if (spline.getVisibility() == View.GONE) {
                        spline.setVisibility(View.VISIBLE);
                        linpic.setBackgroundResource(R.mipmap.opend_img);
                    } else {
                        spline.setVisibility(View.GONE);
                        linpic.setBackgroundResource(R.mipmap.open_img);
                    }
                }
            });
            radio0.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A RadioButton has already checked itself when onClick fires, so isChecked
                    // cannot tell a second click apart. The state from before the click is read
                    // from checkedStates instead.
                    if ((Boolean) checkedStates.get(index)) {
                        radio0.setChecked(false);
                        checkedStates.set(index, false);
                        // After unchecking, no row is selected, so getSelected returns -1.
                        selected = -1;
                    } else {
                        radio0.setChecked(true);
                        checkedStates.set(index, true);
                        selected = index;
                        // Clears every other row. For example, if row 0 is checked and row 2 is
                        // clicked, row 0 is unchecked, its state becomes false, and selected stays
                        // 2.
                        for (int j = 0; j < list.size(); j++) {

                            if (j != index) {
                                radioButtons.get(j).setChecked(false);
                                checkedStates.set(j, false);
                            }
                        }
                    }

                }
            });
        }
    }
}
