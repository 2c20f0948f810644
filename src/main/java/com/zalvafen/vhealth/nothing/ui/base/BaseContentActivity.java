/*
 * Sets up content screens. After the superclass sets up, it binds the state view to the
 * pull-refresh view when one exists. It then calls onDataLoaded for initial data and onPreLoad to
 * start loading. Each pull refresh calls onPreLoad again.
 */
package com.zalvafen.vhealth.nothing.ui.base;

import android.os.Bundle;

import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.module.base.view.RecyclerViewHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseContentActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadingView != null) {
            RecyclerViewHelper listLoader = new RecyclerViewHelper(activity);
            //绑定加载状态视图
            listLoader.bindTouchListener(stateView, loadingView);
        }
        //数据的初始化
        onDataLoaded();
        //开始加载数据
        onPreLoad();

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //开始加载数据
        onPreLoad();
    }


}
