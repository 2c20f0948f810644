package com.zalvafen.vhealth.ui.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * One block of the body-check home page, drawn into the container the page's layout holds: one
 * view per item, and the container is hidden while there are no items.
 */
abstract class HomeModuleView<T> {
    protected final Context context;
    protected final ViewGroup container;
    /** Where the item views go: the container itself, or a row inside it. */
    protected ViewGroup itemParent;

    HomeModuleView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.itemParent = container;
        container.setVisibility(View.GONE);
    }

    /** Sideways scrolling does not start a pull-to-refresh. */
    public void bindPtrLayout(PtrFrameLayout ptrLayout) {
        if (ptrLayout != null) {
            ptrLayout.disableWhenHorizontalMove(true);
        }
    }

    /** The items go in a sideways-scrolling row. */
    protected void scrollSideways() {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(row);
        container.addView(scrollView);
        itemParent = row;
    }

    public void setData(List<T> items) {
        itemParent.removeAllViews();
        if (items == null || items.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        for (final T item : items) {
            View view = createItemView(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
            itemParent.addView(view);
        }
        container.setVisibility(View.VISIBLE);
    }

    protected abstract View createItemView(T item);

    protected abstract void onItemClick(T item);

    /** A picture over an optional caption. */
    protected View imageWithText(String imageUrl, String text, int imageHeightDp) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(imageHeightDp)));
        ImageLoader.load2(context, imageView, imageUrl);
        if (text != null) {
            TextView textView = new TextView(context);
            textView.setText(text);
            cell.addView(textView);
        }
        return cell;
    }

    /** Material items open their page as a body-check web link. */
    protected void openMaterial(MaterialItemJson item) {
        UriLinkHelper.openLink(context, BodyCheckBusiness.buildUrl(item.getUrl()));
    }

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
