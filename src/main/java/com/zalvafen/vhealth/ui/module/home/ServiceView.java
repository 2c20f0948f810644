/*
 * Fills the service block with icon cells in a single horizontal row that does not scroll. A tap
 * opens the item's web link through the base class.
 */
package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;

/** The home page's service entries: icons with their names side by side; each opens its page. */
public class ServiceView extends HomeModuleView<MaterialItemJson> {

    public ServiceView(Context context, LinearLayout container) {
        super(context, container);
        container.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected View createItemView(MaterialItemJson item) {
        View cell = imageWithText(item.getImage(), item.getName(), 40);
        // Width 0 with weight 1 splits the row evenly: with 4 items each cell takes a quarter,
        // with a 40dp icon over its name.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    @Override
    protected void onItemClick(MaterialItemJson item) {
        openMaterial(item);
    }
}
