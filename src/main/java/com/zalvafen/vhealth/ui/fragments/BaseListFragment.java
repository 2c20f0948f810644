package com.zalvafen.vhealth.ui.fragments;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;
import com.zalvafen.vhealth.util2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:带固定顶部视图和底部视图的基类
 * 
 */
public abstract class BaseListFragment<T, A extends RecyclerView.Adapter<?>>
		extends BaseFragment {

	protected RecyclerView recyclerView;

	protected A adapter;

	protected RelativeLayout bottomContainer;

	protected RelativeLayout topContainer;

	protected List<T> items = new ArrayList<T>(), dataList = items; // dataList: items under the name the list screens use

	/** The module base's view hook; the list screens override and call it as initView. */
	@Override
	public void initViews(View rootView) {
		initView(rootView);
	}

	public void initView(View rootView) {
		recyclerView = (RecyclerView) findView(R.id.rvBaseRecycler);

		bottomContainer = (RelativeLayout) findView(R.id.rlFixBottomContent);
		topContainer = (RelativeLayout) findView(R.id.rlFixTopContent);

		// -1 means there is no bottom layout, so the container is hidden rather than left empty.
		int bottomId = getBottomLayoutId();
		if (-1 != bottomId) {
			View.inflate(activity, bottomId, bottomContainer);
			ViewUtils.show(bottomContainer);
		} else {
			ViewUtils.hide(bottomContainer);
		}

		int topId = getTopLayoutId();
		if (-1 != topId) {
			View.inflate(activity, topId, topContainer);
			ViewUtils.show(topContainer);
		} else {
			ViewUtils.hide(topContainer);
		}

		// The layout must hold R.id.rvBaseRecycler. Without it this throws, after the top and
		// bottom containers have already been filled.
		if (recyclerView != null) {
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerView.setHasFixedSize(true);

			adapter = (A) onCreateAdapter();
			recyclerView.setAdapter(adapter);
		} else {
			throw new IllegalArgumentException("请指定RecyclerView的id为R.id.rvBaseRecycler");
		}
	}

	@Override
	public void onDestroy() {
		// items is null after this, so anything that touches it later in teardown must check for
		// null.
		if (items != null) {
			items.clear();
			items = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutRes2() {
		return R.layout.fragment_recycler_list;
	}

	/**
	 * 底部ViewLayout ID
	 */
	@LayoutRes
	protected int getBottomLayoutId() {
		return -1;
	}

	/**
	 * 头部ViewLayout ID
	 */
	@LayoutRes
	protected int getTopLayoutId() {
		return -1;
	}

	protected abstract A createAdapter();

	/** The adapter hook the list screens override; by default createAdapter. */
	protected RecyclerView.Adapter onCreateAdapter() {
		return createAdapter();
	}

	/** The list's items under the name the list screens read. */
	protected List<T> getDataList() {
		return dataList;
	}

	/** onLoadData under the name the list screens override and call. */
	@Override
	protected void onLoadData() {
		loadData();
	}

	protected void loadData() {
	}

	/** A refresh hook the coupon exchange overrides (calling super); this base has no pull layout. */
	protected void onRefreshList() {
	}

	/** Answered by the points coupon list; this base has no pull layout that reads it. */
	protected boolean isPullToRefreshEnabled() {
		return false;
	}

	protected void setListBackgroundColorRes(int colorRes) {
		recyclerView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
	}

	/** The list draws no divider of its own, so there is nothing to colour. */
	protected void setDividerColorRes(int colorRes) {
	}
}
