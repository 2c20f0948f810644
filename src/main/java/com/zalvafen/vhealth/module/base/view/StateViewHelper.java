/*
 * Switches a MultiStateView between empty, content, loading and error states for the fragment's
 * show methods. Each method reports with its return value whether it made the switch. Every method
 * does nothing and returns false when the state view is null. showEmpty also returns false when
 * there is no empty child, though by then the state has already changed.
 */
package com.zalvafen.vhealth.module.base.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.widgets.MultiStateView;

public class StateViewHelper {
    private Context context;

    public StateViewHelper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 显示空数据布局
     */
    public boolean showEmpty(MultiStateView stateView, String text) {
        // -1 means no image, because only positive resource ids are applied.
        return showEmpty(stateView, text, -1);
    }

    /**
     * 显示空数据布局
     */
    public boolean showEmpty(MultiStateView stateView, String text, @DrawableRes int imgRes) {
        if (stateView == null) return false;

        // The state is set before the child check, so a false return can still leave the view in
        // the empty state.
        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        if (stateView.getView(MultiStateView.VIEW_STATE_EMPTY) == null) {
            return false;        //如果布局中未指定EmptyView，则直接返回false
        }

        // The image and text change only when given. Otherwise whatever the layout already shows
        // stays, including values from an earlier call.
        if (imgRes > 0) {
            ImageView imgView = ViewUtils.findView(stateView, R.id.state_empty_img);
            if (imgView != null) {
                imgView.setImageResource(imgRes);
            }
        }
        if (!TextUtils.isEmpty(text)) {
            TextView empty = ViewUtils.findView(stateView, R.id.state_empty_label);
            if (empty != null) {
                empty.setText(text);
            }
        }
        return true;
    }

    /**
     * 显示内容布局
     */
    public boolean showContent(MultiStateView stateView) {
        if (stateView == null) return false;

        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        return true;
    }

    /**
     * 显示baseload布局
     */
    public boolean showLoading(MultiStateView stateView) {
        if (stateView == null) {
            return false;
        }
        // The loading image is loaded fit-centre into ivLoading on every call.
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ImageView imageView = ViewUtils.findView(stateView, R.id.ivLoading);
        ImageLoader.loadResourceFitCenter(context, imageView, R.mipmap.bg_status_loading_big);
        return true;
    }

    /**
     * 显示错误布局，-9996 时显示网络错误布局
     */
    public boolean showError(MultiStateView stateView, int error, @NonNull View.OnClickListener clickListener) {
        if (stateView == null) return false;

        // -9996 selects the network-error layout; every other code, 0 included, selects the
        // generic error layout. The matching retry view gets the given listener on each call.
        if (error != -9996) {
            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            ViewUtils.findViewWithClick(stateView, R.id.error_reload, clickListener);

        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
            ViewUtils.findViewWithClick(stateView, R.id.neterror_reload, clickListener);
        }
        return true;
    }

}
