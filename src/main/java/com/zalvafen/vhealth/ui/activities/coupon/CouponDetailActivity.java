/*
 * Loads one coupon's details from the server and fills the screen with them. The coupon is
 * identified by the "recordNo" extra, which uses the user coupon endpoint and shows the validity
 * dates, or otherwise by "couponCode", which uses the body-check endpoint and hides the dates.
 * initBody creates the loading dialog, binds the views, then reads the extras, which sends the
 * request; the callback's onFinish dismisses the dialog. Used or expired coupons get a stamp image
 * and gray name and price text.
 */
package com.zalvafen.vhealth.ui.activities.coupon;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util3.DateUtils;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.request.ServiceRequester;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.coupon.CouponExchange;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponDetailActivity extends SuperActivity {
	/**
	 * Status value compared in bindData to detect a used coupon.
	 */
	public static String usedStatus = "1";
	private LoadingDialogF loadingDialog;
	/** Fragment tag the loading dialog is added under. */
	private final String loadingTag = getClass().getSimpleName();
	private ImageView useImageView;
	private TextView descView, useDetailView, noticeView, nameView, moneyView, memoView, dateView;
	private String recordNo, couponCode;
	private CouponExchange couponExchange;

	/**
	 * onFailure does nothing, so a failed request leaves the views empty, and onError only shows
	 * the server message.
	 */
	private ResponseCallback<YjkBaseResponse<CouponExchange>> detailCallback =
			new ResponseCallback<YjkBaseResponse<CouponExchange>>(this, false, false) {
				@Override
				public void onError(YjkBaseResponse<CouponExchange> rsp) {
					ToastUtils.showToast(rsp.getMsg());
				}

				@Override
				public void onFailure(int code) {
				}

				@Override
				public void onSuccess(YjkBaseResponse<CouponExchange> rsp, boolean isFromCache) {
					couponExchange = rsp.getResponse();
					bindData();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

				}
			};

	/**
	 * recordNo takes priority, and couponCode is sent only when recordNo is empty.
	 */
	private void requestDetail() {
		if(loadingDialog != null) {
			loadingDialog.showDialog(this, loadingTag);
		}
		Map<String, String> params = new HashMap<>();
		String url;
		if (!TextUtils.isEmpty(recordNo)) {
			url = UserUrl.COUPONDETAIL;
			params.put("recordNo", recordNo);
		} else {
			url = BodyCheckUrl.BC_COUPON_DETAIL;
			params.put("couponCode", couponCode);
		}
		ServiceRequester.request(this, params, url, detailCallback);
	}

	private void bindData() {
		descView.setText(MethodUtil.formatText(couponExchange.instruction));
		useDetailView.setText(MethodUtil.formatText(couponExchange.guide));
		noticeView.setText(MethodUtil.formatText(couponExchange.notes));
		nameView.setText(couponExchange.couponName);
		moneyView.setText(String.format(getString(R.string.coupon_money), couponExchange.couponPrice));
		// INVISIBLE keeps the memo's layout space when there is no purpose text.
		if (TextUtils.isEmpty(couponExchange.purpose)) {
			memoView.setVisibility(View.INVISIBLE);
		} else {
			memoView.setVisibility(View.VISIBLE);
		}
		memoView.setText(couponExchange.purpose);
		// Validity dates are shown only for lookups by recordNo.
		if (!TextUtils.isEmpty(recordNo)) {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(String.format(getString(R.string.coupon_period_date), DateUtils.getDatePart(couponExchange.startDate), DateUtils.getDatePart(couponExchange.endDate)));
		} else {
			dateView.setVisibility(View.GONE);
		}
		// The stamp is shown when the coupon is used or its end date has passed, and the used
		// state takes priority. An expired coupon gets the expired image and gray text only when
		// fixedValidDays is empty or "1"; for example, with status "0", expired, and
		// fixedValidDays "2", the image view becomes visible but its image resource is not changed
		// here.
		if (usedStatus.equals(couponExchange.status) //已被使用
				|| DateUtils.isExpired(couponExchange.endDate)) {//过期
			useImageView.setVisibility(View.VISIBLE);
			int color = ContextCompat.getColor(this, R.color.gray);
			if (usedStatus.equals(couponExchange.status)) {
				useImageView.setImageResource(R.mipmap.icon_used);
				nameView.setTextColor(color);
				moneyView.setTextColor(color);
			} else {
				if (TextUtils.isEmpty(couponExchange.fixedValidDays) || "1".equals(couponExchange.fixedValidDays)) {
					useImageView.setImageResource(R.mipmap.icon_out_of_date);
					nameView.setTextColor(color);
					moneyView.setTextColor(color);
				}
			}
		} else {
			useImageView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		descView = (TextView) findViewById(R.id.coupon_des_detail);
		useDetailView = (TextView) findViewById(R.id.coupon_use_detail);
		noticeView = (TextView) findViewById(R.id.coupon_notice);
		nameView = (TextView) findViewById(R.id.coupon_name);
		moneyView = (TextView) findViewById(R.id.coupon_money);
		memoView = (TextView) findViewById(R.id.coupon_memo);
		dateView = (TextView) findViewById(R.id.coupon_date);
		useImageView = (ImageView) findViewById(R.id.coupon_use);
	}

	/**
	 * An empty couponCode is normalized to "" so the request parameter is never null. The request
	 * is sent straight away, so the views must already be bound, as initBody ensures.
	 */
	private void readArguments() {
		recordNo = getIntent().getStringExtra("recordNo");
		if (TextUtils.isEmpty(recordNo)) {
			couponCode = getIntent().getStringExtra("couponCode");
			if (TextUtils.isEmpty(couponCode))
				couponCode = "";
		}
		requestDetail();
	}

	@Override
	public String getTitleText() {
		return getString(R.string.coupon_detail);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_coupon_detail;
	}

	@Override
	public void initBody() {
		// The dialog must exist before readArguments, because requestDetail shows it.
		loadingDialog = LoadingDialogF.newInstance(R.string.common_loading);
		initViews();
		readArguments();
	}
}
