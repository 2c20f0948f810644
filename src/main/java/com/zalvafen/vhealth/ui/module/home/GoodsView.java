/*
 * Fills the recommended-package block. The base class builds one cell per CheckProduct in a
 * vertical column and opens the detail activity on a tap.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.ui.activities.bodycheck.BCGoodsDetailActivity;

/**
 * The recommended packages: picture, name and price, one under another; a tap opens the package's
 * detail page (product type 1, a check product, by its id).
 */
public class GoodsView extends HomeModuleView<CheckProduct> {

    public GoodsView(Context context, LinearLayout container) {
        super(context, container);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected View createItemView(CheckProduct item) {
        // The cast holds because imageWithText returns a vertical LinearLayout, so the price line
        // added here sits under the name, which sits below a 120dp picture.
        LinearLayout cell = (LinearLayout) imageWithText(item.getImage2(), item.getName(), 120);
        TextView price = new TextView(context);
        price.setText(context.getString(R.string.bc_format_price, item.getRealPrice()));
        cell.addView(price);
        return cell;
    }

    @Override
    protected void onItemClick(CheckProduct item) {
        Intent intent = new Intent(context, BCGoodsDetailActivity.class);
        // The product type goes as the string "1", not as a number, together with the product's
        // id.
        intent.putExtra("productType", "1");
        intent.putExtra("checkProductId", item.getId());
        context.startActivity(intent);
    }
}
