/*
 * Shows the fee breakdown of a paid order. It reads the order id from the fragment's arguments,
 * requests the paid detail for that order and builds a list of rows from the reply. Each network
 * callback first checks that the activity is still alive, then stores the reply in feeDetail and
 * redraws. The reload listener reruns the same request, and each redraw clears the earlier rows,
 * so repeated loads do not stack rows.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.domain.CheckDetailInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.module.base.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ReserveFeeDetailFragment extends BaseFragment {

	private LinearLayout detailList;

	private TextView totalFeeView;

	private int highlightColor;

	private String orderId = "";
	
	private CheckDetailInfo feeDetail = new CheckDetailInfo();

	public static ReserveFeeDetailFragment newInstance() {
		return new ReserveFeeDetailFragment();
	}

	@Override
	public void initViews(View rootView) {
		getHeadBarItem(getResources().getString(R.string.check_detail_title));
		setReloadListener(reloadListener2);
		detailList = (LinearLayout) findView(R.id.detail_list);
		totalFeeView = (TextView) findView(R.id.detail_total_flee);
		highlightColor = ContextCompat.getColor(getActivity(), R.color.shallow_red);
		// The arguments must hold "orderId" before the view is built. newInstance sets no
		// arguments, so the caller has to supply them.
		orderId = getArguments().getString("orderId");
		loadFeeDetail();
	}

	private ReloadInterface reloadListener2 = new ReloadInterface() {
		
		@Override
		public void reload() {
			loadFeeDetail();
		}
	};

	private void loadFeeDetail() {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
		builder.setContext(getActivity()).setUrl(RegisterURL.QUERY_PAID_DETAIL).setParams(params).build()
				.executeWithKey(new CacheableCallback<YjkBaseResponse<CheckDetailInfo>>(getActivity()) {
					@Override
					public void onSuccess(YjkBaseResponse<CheckDetailInfo> t, boolean isCache) {
						Activity activity = getActivity();
						// A reply can arrive after the screen has closed. Touching views then
						// would act on a dead activity, so the reply is dropped.
						if (activity == null || activity.isFinishing()) {
							return;
						}
						showContent();
						feeDetail = t.getResponse();
						showFeeDetail();
					}

					@Override
					public void onFailed(int errorCode) {
						Activity activity = getActivity();
						if (activity == null || activity.isFinishing()) {
							return;
						}
						setErrorState(errorCode);
					}

					@Override
					public void onEmpty(YjkBaseResponse<CheckDetailInfo> t) {
						super.onEmpty(t);
						Activity activity = getActivity();
						if (activity == null || activity.isFinishing()) {
							return;
						}
						// An empty reply keeps the previous feeDetail, which starts as a blank
						// object. The rows are then redrawn from old or blank values under the
						// empty state.
						showEmpty();
						showFeeDetail();
					}
				});
	}

	private void showFeeDetail() {
		if (feeDetail != null) {
			totalFeeView.setText(feeDetail.getAmount());
			if (detailList.getChildCount() > 0) {
				detailList.removeAllViews();
			}
			addFeeItem("订单总额",activity.getResources().getString(R.string.fee_symbol)+feeDetail.getTotalAmount());
			// A missing coupon deduction still gets a row, shown as zero, so a non-null detail
			// always yields exactly three rows.
			if (TextUtils.isEmpty(feeDetail.getCouponDeduction()) ) {
				addFeeItem("优惠券抵扣",activity.getResources().getString(R.string.fee_symbol)+ "0.0");
			} else {
				addFeeItem("优惠券抵扣", activity.getResources().getString(R.string.fee_symbol)+feeDetail.getCouponDeduction());
			}
			// The third row is labelled with the payment channel's name and carries the paid
			// amount. This is the same value shown in the total at the top.
			addFeeItem(PayBusiness.getInstance().getChannelName(feeDetail.getPayType()), activity.getResources().getString(R.string.fee_symbol)+feeDetail.getAmount());
			
		}
	}

	private void addFeeItem(String type, String fee) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flee_list, null);
		TextView feeTypeView = (TextView) view.findViewById(R.id.item_flee_name);
		TextView feeDesView = (TextView) view.findViewById(R.id.item_flee);
		// Highlighting is decided by label text. Only the payment row, whose label is neither of
		// the two fixed labels, gets the highlight colour.
		if (!type.equals("订单总额") && !type.equals("优惠券抵扣")) {
			feeDesView.setTextColor(highlightColor);
		}
		feeTypeView.setText(type);
		feeDesView.setText(fee);
		detailList.addView(view);
	}

    @Override
    protected int getLayoutRes2() {
        return R.layout.fragment_reserve_flee_detail;
    }

    @Override
    protected boolean hasHeadBar() {
        return true;
    }
}
