package com.zalvafen.vhealth.ui.fragments.register;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.zalvafen.vhealth.module.base.fragment.BaseFragment;

/**
 * Page of a tabbed ViewPager: a BaseFragment whose subclasses give their layout by getLayoutId
 * and bind it in initView. The tab host can ask to be told when the page's view exists, and
 * refresh reloads the page's data.
 */
public abstract class BaseVpFragment extends BaseFragment {

    private CreateViewCallback createViewCallback;

    protected abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    protected int getLayoutRes2() {
        return getLayoutId();
    }

    @Override
    public void initViews(View rootView) {
        initView(rootView);
    }

    public void setCreateViewCallback(CreateViewCallback callback) {
        this.createViewCallback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (createViewCallback != null) {
            createViewCallback.onViewCreated(view);
        }
    }

    /**
     * Loads the page's data again.
     */
    public void refresh() {
        onLoadData();
    }

    public interface CreateViewCallback extends Parcelable {
        void onViewCreated(View view);
    }
}
