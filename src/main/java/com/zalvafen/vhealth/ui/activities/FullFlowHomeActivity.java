/*
 * Shows one registration order as a three-stage progress bar, a doctor card and a timeline of
 * flow-sheet entries. In setupViews the order id is read from the intent, the views are bound, and
 * the flow-sheet list is requested; refreshData fetches the order itself and feeds bindOrder,
 * which colours the stages and starts a second request for the doctor's photo. A broadcast
 * receiver registered in setupViews and unregistered in onDestroy re-runs refreshData when an
 * order-status action arrives. The orderId field is shared by every request and by the list rows,
 * which pass it on when opening an examination report.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.elnoro.image.ImageLoader2;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.FlowSheet;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;

import java.util.ArrayList;
import java.util.List;

public class FullFlowHomeActivity extends BaseContentActivity implements
		View.OnClickListener {

	private LinearLayout dataRightLayout;
	private LinearLayout leftLayout;
	private LinearLayout checkRightLayout;
	private LinearLayout checkLeftLayout;
	private LinearLayout tightLayout;
	private LinearLayout commitLeftLayout;
	private TextView dateText;
	private TextView checkText;
	private TextView commitText;
	private ImageView sheetImage;
	private ImageView checkImage;
	private ImageView commitImage;
	private ListView listView;
	private TextView gradeText;
	private FlowSheetAdapter flowSheetAdapter;

	private TextView doctorNameText;
	private TextView hospitalNameText;
	private TextView goodAtText;
	private ImageView doctorImage;

	private String orderId;

	/**
	 * Only the order is refetched on this action; the flow-sheet list loaded in setupViews is left
	 * as it was.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("FULLHOMEORDERSTATUCHANGE")) {
				showLoadingView();
				refreshData();
			}
		}
	};

	private Order order;

	@Override
	public String getTitleText() {
		return "挂号单详情";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fullfallow_home;
	}

	@Override
	public void setupViews() {
		// The flag stays true from setup until onDestroy writes false, so it is true for as long
		// as this screen exists.
		preferences.putBoolean("isFullFlowHome", true);
		registerStatusReceiver();

		// May be null or empty: loadFlowSheets then sends nothing, and refreshData shows the empty
		// view instead of requesting.
		orderId = getIntent().getStringExtra("orderId");

		initViews();

		loadFlowSheets();

	}

	private void loadFlowSheets() {
		// With no order id no adapter is ever set, so the list stays blank.
		if (!TextUtils.isEmpty(orderId)) {
			new HttpRequest.RequestBuilder().param("orderId", orderId)
					.url(RegisterURL.QUERYFLOWSHEET).context(mContext)
					.tag("getFlowsheet").build()
					.enqueue(new ResponseCallback<YjkBaseListResponse<FlowSheet>>(mContext, false, false) {
						@Override
						public void onSuccess(YjkBaseListResponse<FlowSheet> response, boolean isNew) {
							super.onSuccess(response, isNew);
							// The adapter is rebuilt from scratch on each success; a null list is
							// tolerated by getCount, which reports zero rows.
							List<FlowSheet> list = response.getResponse();
							flowSheetAdapter = new FlowSheetAdapter(list, mContext);
							listView.setAdapter(flowSheetAdapter);
						}
					});
		}
	}

	/**
	 * The order must already be non-null. Stage colours are set before the text fields, then a
	 * separate asynchronous request fills the photo later.
	 */
	private void bindOrder(Order orderInfo) {
		updateStatusColors(orderInfo);

		doctorNameText.setText(orderInfo.getDoctorName());
		hospitalNameText.setText(orderInfo.getHospitalName());
		// Prefixed with a dash so it reads as a suffix after the hospital name.
		goodAtText.setText("-" + orderInfo.getDepartmentName());
		gradeText.setText(orderInfo.getReserveDate() + " "
				+ orderInfo.getReserveTime());

		loadDoctorPhoto(orderInfo);
	}

	/**
	 * Identifies the doctor by hospital, department and doctor id together, all taken from the
	 * order.
	 */
	private void loadDoctorPhoto(Order orderInfo) {
		new HttpRequest.RequestBuilder().param("hospitalId", orderInfo.getHospitalId())
				.param("departmentId", orderInfo.getDepartmentId())
				.param("doctorId", orderInfo.getDoctorId()).url(RegisterURL.QUERY_DOCTOR)
				.context(mContext).tag("setDoctorPhoto").build()
				.enqueue(new ResponseCallback<YjkBaseResponse<Doctor>>() {
					@Override
					public void onSuccess(YjkBaseResponse<Doctor> response, boolean isNew) {
						super.onSuccess(response, isNew);
						Doctor doctor = response.getResponse();
						// A sex value of "0" picks the female drawable; any other value, including
						// null, picks the male one.
						if ("0".equals(doctor.getSex())) {
							ImageLoader2.displayImage(mContext, doctorImage, doctor.getPhoto()
									, R.mipmap.doc_female);
						} else {
							ImageLoader2.displayImage(mContext, doctorImage, doctor.getPhoto()
									, R.mipmap.doc_male);
						}
					}
				});

	}

	/**
	 * Splits the full-flow status on underscores and keeps the second part. For example "a_2"
	 * gives "2", so the first two stages turn green.
	 */
	private void updateStatusColors(Order orderInfo) {
		String status = orderInfo.getFullFlowStatus().split("_")[1];
		dateText.setText("约");
		checkText.setText("诊");
		commitText.setText("评");

		// Status "1": only the first stage is green; its text, its circle and every connector stay
		// gray.
		if ("1".equals(status)) {
			dateText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));
			checkText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));
			commitText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));

			sheetImage.setImageResource(R.drawable.bg_circlegreen);
			checkImage.setImageResource(R.drawable.bg_circlegray);
			commitImage.setImageResource(R.drawable.bg_circlegray);

			dataRightLayout.setBackgroundResource(R.color.fullflowgray);
			leftLayout.setBackgroundResource(R.color.fullflowgray);
			checkLeftLayout.setBackgroundResource(R.color.fullflowgray);
			checkRightLayout.setBackgroundResource(R.color.fullflowgray);
			tightLayout.setBackgroundResource(R.color.fullflowgray);
			commitLeftLayout.setBackgroundResource(R.color.fullflowgray);
		} else if ("2".equals(status)) {
			dateText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));
			checkText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));
			commitText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));

			sheetImage.setImageResource(R.drawable.bg_circlegreen);
			checkImage.setImageResource(R.drawable.bg_circlegreen);
			commitImage.setImageResource(R.drawable.bg_circlegray);

			dataRightLayout.setBackgroundResource(R.color.fullflowgreen);
			leftLayout.setBackgroundResource(R.color.fullflowgreen);
			checkLeftLayout.setBackgroundResource(R.color.fullflowgreen);
			checkRightLayout.setBackgroundResource(R.color.fullflowgray);
			tightLayout.setBackgroundResource(R.color.fullflowgray);
			commitLeftLayout.setBackgroundResource(R.color.fullflowgray);
		} else if ("3".equals(status)) {
			dateText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));
			checkText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));
			commitText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgreen));

			sheetImage.setImageResource(R.drawable.bg_circlegreen);
			checkImage.setImageResource(R.drawable.bg_circlegreen);
			commitImage.setImageResource(R.drawable.bg_circlegreen);

			dataRightLayout.setBackgroundResource(R.color.fullflowgreen);
			leftLayout.setBackgroundResource(R.color.fullflowgreen);
			checkLeftLayout.setBackgroundResource(R.color.fullflowgreen);
			checkRightLayout.setBackgroundResource(R.color.fullflowgreen);
			tightLayout.setBackgroundResource(R.color.fullflowgreen);
			commitLeftLayout.setBackgroundResource(R.color.fullflowgreen);
		} else {
			dateText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));
			checkText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));
			commitText.setTextColor(android.support.v4.content.ContextCompat.getColor(
					this, R.color.fullflowgray));

			sheetImage.setImageResource(R.drawable.bg_circlegray);
			checkImage.setImageResource(R.drawable.bg_circlegray);
			commitImage.setImageResource(R.drawable.bg_circlegray);

			dataRightLayout.setBackgroundResource(R.color.fullflowgray);
			leftLayout.setBackgroundResource(R.color.fullflowgray);
			checkLeftLayout.setBackgroundResource(R.color.fullflowgray);
			checkRightLayout.setBackgroundResource(R.color.fullflowgray);
			tightLayout.setBackgroundResource(R.color.fullflowgray);
			commitLeftLayout.setBackgroundResource(R.color.fullflowgray);
		}
	}

	private void initViews() {

		// The scroll view is handed to the base class before the other views are looked up.
		setRefreshScrollView((ScrollView) findContentView(R.id.scollview));

		dataRightLayout = (LinearLayout) findViewById(R.id.layoutdataright);
		leftLayout = (LinearLayout) findViewById(R.id.layoutleft);
		checkLeftLayout = (LinearLayout) findViewById(R.id.layoutcheckleft);
		checkRightLayout = (LinearLayout) findViewById(R.id.layoutcheckright);
		tightLayout = (LinearLayout) findViewById(R.id.layouttight);
		commitLeftLayout = (LinearLayout) findViewById(R.id.layoutcommitleft);

		dateText = (TextView) findViewById(R.id.tv_date);
		checkText = (TextView) findViewById(R.id.tv_check);
		commitText = (TextView) findViewById(R.id.tv_commit);

		doctorNameText = (TextView) findViewById(R.id.select_doctor_item_name);
		hospitalNameText = (TextView) findViewById(R.id.select_doctor_item_title);
		goodAtText = (TextView) findViewById(R.id.select_doctor_item_goodat);
		gradeText = (TextView) findViewById(R.id.select_doctor_grade);

		sheetImage = (ImageView) findViewById(R.id.imagesheet);
		checkImage = (ImageView) findViewById(R.id.imagecheck);
		commitImage = (ImageView) findViewById(R.id.imagecommit);

		doctorImage = (ImageView) findViewById(R.id.select_doctor_item_image);

		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Paired with unregisterReceiver in onDestroy. Registration happens once per setupViews call.
	 */
	private void registerStatusReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FULLHOMEORDERSTATUCHANGE");
		registerReceiver(statusReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps broadcasts from reaching a screen that is
		// being torn down.
		unregisterReceiver(statusReceiver);
		preferences.putBoolean("isFullFlowHome", false);
		super.onDestroy();
	}

	/**
	 * Draws one timeline row per flow sheet. It holds the list passed in without copying it.
	 */
	class FlowSheetAdapter extends BaseAdapter {

		private List<FlowSheet> flowSheets = new ArrayList<FlowSheet>();
		private LayoutInflater inflater;
		private Context context;

		public FlowSheetAdapter(List<FlowSheet> list, Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.flowSheets = list;
		}

		@Override
		public int getCount() {
			// Null-safe, unlike getItem and getView, which index the list directly.
			return null == flowSheets ? 0 : flowSheets.size();
		}

		@Override
		public Object getItem(int position) {
			return flowSheets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final FlowSheet flowSheet = flowSheets.get(position);

			// Recycled rows carry their holder as a tag, so child views are looked up only once,
			// when the row is first inflated.
			FlowSheetViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.flowsheet_item, null);
				viewHolder = new FlowSheetViewHolder();
				viewHolder.sheetImage = (ImageView) convertView
						.findViewById(R.id.imagesheet);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.lineUpView = (LinearLayout) convertView
						.findViewById(R.id.lineup);
				viewHolder.lineDownView = (LinearLayout) convertView
						.findViewById(R.id.linedown);
				viewHolder.arrowView = convertView
						.findViewById(R.id.view_arrow);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FlowSheetViewHolder) convertView.getTag();
			}

			// Rows are recycled, so both connectors are set on every bind. For three entries, row
			// 0 shows only the lower line, row 1 shows both, and row 2 shows only the upper line;
			// a single entry shows neither.
			if (null != flowSheets && flowSheets.size() > 1) {
				if (position == 0) {
					viewHolder.lineUpView.setVisibility(View.INVISIBLE);
					viewHolder.lineDownView.setVisibility(View.VISIBLE);
				} else if (position == flowSheets.size() - 1) {
					viewHolder.lineUpView.setVisibility(View.VISIBLE);
					viewHolder.lineDownView.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.lineUpView.setVisibility(View.VISIBLE);
					viewHolder.lineDownView.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.lineUpView.setVisibility(View.INVISIBLE);
				viewHolder.lineDownView.setVisibility(View.INVISIBLE);
			}

			// target "5" marks an entry that links to an examination report
			if ("5".equals(flowSheet.getTarget())) {
				viewHolder.arrowView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.arrowView.setVisibility(View.GONE);
			}

			viewHolder.timeText.setText(flowSheet.getCreateTime());
			viewHolder.contentText.setText(flowSheet.getContent());

			// A fresh listener is attached on each bind so the click acts on this row's entry and
			// not on the entry a recycled view last showed. Rows with other targets accept the
			// click but do nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("5".equals(flowSheet.getTarget())) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								ExaminationReportActivity.class);
						intent.putExtra("orderId", orderId);
						// The entry's source id is passed as the report id, next to the order id
						// of this screen.
						intent.putExtra("reportId", flowSheet.getSourceId());
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	class FlowSheetViewHolder {
		ImageView sheetImage;
		TextView timeText;
		TextView contentText;
		LinearLayout lineUpView;
		LinearLayout lineDownView;
		View arrowView;
	}

	@Override
	protected boolean shouldShowBackButton() {
		return true;
	}

	@Override
	protected void refreshData() {
		// An empty id goes straight to the empty view without a network call.
		if (TextUtils.isEmpty(orderId)) {
			showEmptyView();
		} else {
			new HttpRequest.RequestBuilder().param("orderId", orderId)
					.url(RegisterURL.QUERY_ORDER_BY_ID).context(mContext)
					.tag("refreshOrder").build()
					.enqueue(new ResponseCallback<YjkBaseResponse<Order>>(mContext, false, false){
						@Override
						public void onError(int errorCode) {
							super.onError(errorCode);
							// Transport-level errors show the error view with their code, while a
							// response the server marked as failed shows the empty view instead.
							showErrorView(errorCode);
						}

						@Override
						public void onFailed(YjkBaseResponse<Order> response) {
							super.onFailed(response);
							showEmptyView();
						}

						@Override
						public void onSuccess(YjkBaseResponse<Order> response, boolean isNew) {
							super.onSuccess(response, isNew);
							// Keeps the order in the field before binding, so the field always
							// holds the last order loaded.
							FullFlowHomeActivity.this.order = response.getResponse();
							bindOrder(order);
							showContentView();
						}
					});
		}

	}

}
