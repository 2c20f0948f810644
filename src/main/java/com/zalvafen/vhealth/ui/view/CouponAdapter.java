/*
 * Lists a goods item's coupons in two vertical groups added to the container: first the usable
 * ones, then the ones that can be taken. Each setter stores its list and calls refresh. refresh
 * rebuilds both groups and hides the container when both lists are null or empty, so the
 * constructor's call hides it at first.
 */
package com.zalvafen.vhealth.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.domain.bodycheck.BCCouponJsonInfo;

import java.util.List;

/**
 * The coupons of a goods detail page, in the given container: the coupons usable for this item
 * now, then the others it can take, one line each (name and amount). The container stays hidden
 * while both lists are empty.
 */
public class CouponAdapter {
    private final Context context;
    private final View container;
    private LinearLayout usableGroup, allGroup;
    private List<BCCouponJsonInfo> usableCoupons, allCoupons;

    public CouponAdapter(Context context, View container) {
        this.context = context;
        this.container = container;
        // The groups exist only for a ViewGroup container; otherwise refresh only toggles the
        // container's visibility.
        if (container instanceof ViewGroup) {
            usableGroup = addGroup((ViewGroup) container);
            allGroup = addGroup((ViewGroup) container);
        }
        refresh();
    }

    private LinearLayout addGroup(ViewGroup parent) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        parent.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return group;
    }

    public void setUsableCoupons(List<BCCouponJsonInfo> coupons) {
        usableCoupons = coupons;
        refresh();
    }

    public void setAllCoupons(List<BCCouponJsonInfo> coupons) {
        allCoupons = coupons;
        refresh();
    }

    private void refresh() {
        if (usableGroup != null) {
            fill(usableGroup, "可用优惠券", usableCoupons);
            fill(allGroup, "可领优惠券", allCoupons);
        }
        if (container != null) {
            // Shown as soon as either list has an item: with no usable coupons and 2 takeable ones
            // the container still shows, with only the second group filled.
            boolean empty = (usableCoupons == null || usableCoupons.isEmpty())
                    && (allCoupons == null || allCoupons.isEmpty());
            container.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    private void fill(LinearLayout group, String title, List<BCCouponJsonInfo> coupons) {
        // Clearing first means a second call replaces the lines rather than appending. A null or
        // empty list leaves the group empty, without a heading.
        group.removeAllViews();
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        TextView head = new TextView(context);
        // The heading carries the count in full-width brackets: three coupons give the title
        // followed by （3）.
        head.setText(title + "（" + coupons.size() + "）");
        group.addView(head);
        for (BCCouponJsonInfo coupon : coupons) {
            TextView line = new TextView(context);
            // A null price shows as ¥0.
            line.setText(coupon.getName() + "  ¥" + (coupon.getPrice() == null ? "0" : coupon.getPrice()));
            group.addView(line);
        }
    }
}
