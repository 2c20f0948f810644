package com.zalvafen.vhealth.nothing.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.module.base.view.RecyclerViewHelper;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : RecycleView基类
 */

public abstract class BaseRecycleViewActivity<T> extends SuperActivity implements HeaderFooterRecyclerAdapter.OnLoadMoreListener {
    protected RecyclerView recyclerView;
    protected List<T> items;
    protected HeaderFooterRecyclerAdapter<T> adapter;
    protected int pageIndex = 1;
    protected final int pageSize = 10;
    private RecyclerViewHelper listLoader;

    @Override
    public void initBody() {
        initStatusBar();
        //上部
        if (hasTopLayout() && getTopLayoutId() > 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View topView = layoutInflater.inflate(getTopLayoutId(), null);
            FrameLayout flTop = (FrameLayout) findView(R.id.fl_top);
            FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flTop.addView(topView, relativeLayout);
        }
        if (hasBottomLayout() && getBottomLayoutId() > 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View bottomView = layoutInflater.inflate(getBottomLayoutId(), null);
            FrameLayout flBottom = (FrameLayout) findView(R.id.fl_bottom);
            FrameLayout.LayoutParams relativeLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flBottom.addView(bottomView, relativeLayout);
        }
        //列表控件
        recyclerView = (RecyclerView) findView(R.id.rvBaseRecycler);
        //列表区域
        if (hasPullRefresh()) {
            setLoadingView(recyclerView);
        }
        listLoader = new RecyclerViewHelper(activity);
        adapter = createAdapter();
        listLoader.setupRecycler(recyclerView, adapter, loadingView, false);
        listLoader.setEmptyView(recyclerView, adapter, this, isLoadMoreEnabled());
        //绑定加载状态视图
        listLoader.bindTouchListener(stateView, loadingView);

        //初始化
        initContentView();
        //数据的初始化
        onDataLoaded();
        //开始加载数据
        onPreLoad();
    }

    public List<T> getListData() {
        return items;
    }

    @Override
    public void onDestroy() {
        if (items != null) {
            items.clear();
            items = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        beginLoad();
        loadMore();
    }

    protected void beginLoad() {
        RequestExecutor.cancel(tag);
    }

    @Override
    protected void onPreLoad() {
        pageIndex = 1;
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        loadMore();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        beginLoad();
        onPreLoad();
    }


    /**
     * 底部是否包含Layout
     *
     * @return 状态Flag ,默认false
     */
    protected boolean hasBottomLayout() {
        return false;
    }

    /**
     * 上部是否包含Layout
     *
     * @return 状态Flag ，默认false
     */
    protected boolean hasTopLayout() {
        return false;
    }
    /**
     * 上部包含的Layout
     *
     * @return int id
     */
    protected int getTopLayoutId() {
        return -1;
    }

    /**
     * 底部包含的Layout
     *
     * @return int id
     */
    protected int getBottomLayoutId() {
        return -1;
    }

    protected abstract HeaderFooterRecyclerAdapter<T> createAdapter();

    /**
     * 是否加载更多
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean hasPullRefresh() {
        return true;
    }
    /**
     * 状态设置
     */
    protected abstract void initStatusBar();
    /**
     * 加载更多
     */
    public abstract void loadMore();
    /**
     * 初始化界面
     */
    protected abstract void initContentView();
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_base_recycler_list;
    }
}
