/*
 * Loads one order by the id passed in the launching intent. setupViews reads the id and binds the
 * order-state views, then loadData queries the server with that id. On success, the order is
 * stored, the content is shown and refreshOrderUi is called. Its body is empty, so the bound views
 * are not filled here.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;

/**
 * 订单详情页面。
 */
public class OrderDetailActivity extends BaseContentActivity {

	/**
	 * 订单id
	 */
	private String orderId;

	/**
	 * 订单详情
	 */
	private Order order;

	/**
	 * 订单状态
	 */
	private TextView orderStateView;

	/**
	 * 订单状态布局
	 */
	private LinearLayout orderStateLayout;

	/**
	 * 订单状态的箭头
	 */
	private ImageView orderArrowView;

	private void refreshOrderUi() {
	}


	/**
	 * 从intent中获取订单id
	 */
	private void readExtras() {
		// The "data" extra is cast to String, so any other serialized type would fail this cast.
		orderId = (String) getIntent().getSerializableExtra("data");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		setScrollView((ScrollView) findView(R.id.sv_content));
		orderStateView = (TextView) findView(R.id.tv_order_state);
		orderStateLayout = (LinearLayout) findView(R.id.ll_order_state);
		orderArrowView = (ImageView) findView(R.id.iv_order_arrow);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.register_order_detail);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void setupViews() {
		// The id must be read before loadData sends it.
		readExtras();
		initViews();
	}

	@Override
	protected boolean needsBackButton() {
		return true;
	}

	@Override
	protected void loadData() {
		new HttpRequest.RequestBuilder().url(RegisterURL.QUERY_ORDER_BY_ID).context(activity).tag("getOrderById").param("orderId", orderId).build().enqueue(new
				ResponseCallback<YjkBaseResponse<Order>>() {
			@Override
			public void onError(int code) {
				// Error codes go to showError, while failed responses show the failed view.
				super.onError(code);
				showError(code);

			}

			@Override
			public void onFailure(YjkBaseResponse<Order> response) {
				super.onFailure(response);
				showFailedView();
			}

			@Override
			public void onSuccess(
					YjkBaseResponse<Order> response,
					boolean fromCache
			) {
				super.onSuccess(response, fromCache);
				// The order is stored before showContent, so refreshOrderUi can read it.
				order = response.getResponse();
				showContent();
				refreshOrderUi();
			}
		});
	}
}
