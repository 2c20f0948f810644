/*
 * Shows the details of one registration order and lets the user pay for it, cancel it, book the
 * same doctor again, check in, open the hospital's visit guide, and buy or pay for assistant
 * services tied to the order. initBody binds the views and click handlers and reads the order or
 * order id from the launching intent. onResume then fetches the order from the server through
 * refreshOrder, which replaces the order field and calls toShow to fill the screen. toShow starts
 * one of the two inner AsyncTasks, whose background work fills the shared fields epList, feeCount,
 * needPay, assiFee and isPay that the two assistant-row click handlers read later. Leaving by
 * back, by the menu or after a successful cancel clears activities through AppManager and opens
 * MyOrderActivity on a given tab.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Eproduct;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.http.tasks.GetResourceTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.LoginTask;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.tasks.UpAdvertBehaviorTask;
import com.zalvafen.vhealth.ui.widget.CheckInDialog;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.UIFactory.DialogCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalvafen.vhealth.util2.SafeNumbers;

import org.json.JSONObject;

/**
 * 历史 预约 详情
 */

public class HistoryReserveDetailsActivity extends SuperActivity {
	private static final String TAG = "ReserveDetailsActivity";
	/**
	 * Image options for the advert banner: no stub image, cached in memory and on disk; built once
	 * in initBody from the builder field.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions.Builder builder;
	private TextView patientName;
	private TextView hospitalView;
	private TextView departmentView;
	private TextView doctorView;
	private TextView dateTimeView;
	private TextView ordernumView;
	private TextView getSpaceView;
	private TextView payTypeView, reserve_serviceflee,reserve_registerflee;
	private TextView stateView;// 成功 失败 有效 失效
	private Button cancelReserveButton;// 取消预约
	private Button btn_topay;// 到支付
	/**
	 * phoneNumber and pwd are read from preferences in cancelReserve just before each cancel
	 * request.
	 */
	private String phoneNumber;
	private String pwd;
	private TextView tv_assistant, tv_assistant1, tvassistantstatu, tv_assisinfo,
			tv_ass3, tv_ass4;

	private TextView qdtv;
	private LinearLayout qd_layout;
	 
	private LinearLayout layoutas, layout_service;
	private ImageView layout_ad;
	/**
	 * urlRecommend and currentTime are set only in cancelReserve; currentTime is the millisecond
	 * timestamp placed in front of the password when the cancel sign is made.
	 */
	private String urlRecommend;
	private String currentTime;
	private PrefsStore spUtil;
	private LinearLayout layouthelp;
	/**
	 * Visit-guide address stored by requestUrl; once it is non-empty, tapping the help row opens
	 * it directly instead of asking the server again.
	 */
	private String url;
	/**
	 * Starts as the "order" intent extra, if any, and is replaced by the server copy each time
	 * refreshOrder succeeds; most handlers dereference it.
	 */
	private Order order;
	private boolean isCanReAdd = false;
	/**
	 * Taken from the "orderId" extra; when present, onResume refreshes by it instead of by the
	 * order's number.
	 */
	private String orderId;
	private Button order_again;
	/**
	 * When true and orderId is set, onResume logs in first and refreshes only after a "0000" login
	 * result.
	 */
	private boolean isFromPush;
	private LinearLayout hasassis_layout, layoutassistant3, layoutassistant4;
	private LinearLayout layoutassistantstatu, layout_spline;
	/**
	 * True when the order has no assistant yet (GetBuyTask path), so the assistant rows offer a
	 * purchase; false when an assistant is attached (GetToShowOrToPayTask path), so the rows lead
	 * to payment or to the paid detail. toShow sets it before starting either task.
	 */
	boolean isCanBuy = true;
	/**
	 * Set by GetToShowOrToPayTask from the assistant order's payStatus: 0 gives false, any other
	 * value gives true.
	 */
	boolean isPay = false;
	/**
	 * needPay and assiFee come from the same assistant-order response; with isPay false, needPay
	 * decides between a toast and the payment screen, and assiFee becomes that payment's fee.
	 */
	private boolean needPay;
	private String assiFee;
	/**
	 * Assistant products from the server, replaced by whichever task ran last. The rows use index
	 * 0 for product "3" and index 1, when there are two entries, for "4"; click handlers change
	 * the entries in place before passing them on.
	 */
	private List<Eproduct> epList;

	/**
	 * Remaining service count stored by GetBuyTask.getLimit; it stays 0 when getLimit never runs
	 * or fails. setRealFee makes product "3" free when this is above zero.
	 */
	private int feeCount;

	@Override
	public int setContentLayoutId() {
		return R.layout.reserve_details;
	}

	@Override
	public void initBody() {
		spUtil = MethodUtil.getSpUtil(this);
		AppManager.getInstance().addActivity4(this);
		builder = new DisplayImageOptions.Builder();
		options = builder.showStubImage(0).cacheInMemory().cacheOnDisc().build();
		layout_ad = (ImageView) findViewById(R.id.layout_ad);
		layout_ad.setScaleType(ScaleType.FIT_XY);
		// The banner is a ninth of the height MethodUtil.getHeight reports; with integer division
		// a height of 1920 gives 213.
		layout_ad.getLayoutParams().height = MethodUtil.getHeight(mContext) / 9;
		getAD("tc");

		// The menu view is optional in the layout, hence the null check; tapping it clears
		// activities and opens MyOrderActivity with DATA_TAB_KEY 1, the same as pressing back.
		View view = findViewById(R.id.menulayout);
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppManager.getInstance().finishAllActivity2();
					Intent in = new Intent(HistoryReserveDetailsActivity.this,
							com.zalvafen.vhealth.ui.activities.user.MyOrderActivity.class);
					in.putExtra("DATA_TAB_KEY", 1);
					startActivity(in);
					finish();
				}
			});
		}

		patientName = (TextView) findViewById(R.id.reservedetails_content_title_view);
		qdtv = (TextView) findViewById(R.id.qdtv);

		hospitalView = (TextView) findViewById(R.id.reserve_hospital_view);
		departmentView = (TextView) findViewById(R.id.reserve_department_view);
		doctorView = (TextView) findViewById(R.id.reserve_doctor_view);
		dateTimeView = (TextView) findViewById(R.id.reserve_datetime_view);
		ordernumView = (TextView) findViewById(R.id.reserve_ordernum_view);
		getSpaceView = (TextView) findViewById(R.id.reserve_getspace_view);
		payTypeView = (TextView) findViewById(R.id.reserve_paytype_view);
		stateView = (TextView) findViewById(R.id.reserve_state_view);
		reserve_registerflee = (TextView)findViewById(R.id.reserve_registerflee);
		reserve_serviceflee = (TextView) findViewById(R.id.reserve_serviceflee);

		TextView tvtips=(TextView)findViewById(R.id.tvtips);
		// The tip is coloured by fixed character offsets: 0–2 default, 2–5 red, 5–6 default, 6–13
		// red, the rest default. The layout text must be at least 13 characters long, and
		// rewording it means moving these offsets. This local builder is a SpannableString,
		// separate from the image-options field of the same name.
		SpannableString builder = new SpannableString(tvtips.getText() .toString());
		builder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.conditiontextdefault)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.redallarea)), 2, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.conditiontextdefault)), 5, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.redallarea)), 6, 13,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.conditiontextdefault)), 13,
				tvtips.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvtips.setText(builder);
		
		// 助手
		tv_assistant = (TextView) findViewById(R.id.tv_assistant);
		tvassistantstatu = (TextView) findViewById(R.id.tvassistantstatu);
		tv_assistant1 = (TextView) findViewById(R.id.tv_assistant1);
		tv_assisinfo = (TextView) findViewById(R.id.tv_assisinfo);
		tv_ass3 = (TextView) findViewById(R.id.tv_ass3);
		tv_ass4 = (TextView) findViewById(R.id.tv_ass4);
		layout_service = (LinearLayout) findViewById(R.id.layout_service);

		layouthelp = (LinearLayout) findViewById(R.id.hf_layout);
		layouthelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap can find url empty, either because the refresh has not returned
				// yet or because no guide was found. The tap then requests the guide with isOpen
				// true so it opens when it arrives; with order still null the tap does nothing.
				if (!MethodUtil.isStringEmpty(url)) {
					MethodUtil.openUrl(HistoryReserveDetailsActivity.this, url,
							"就诊指引");
				} else {
					if (order != null) {
						requestUrl(order.getHospitalId(), true);
					}
				}
			}
		});

		cancelReserveButton = (Button) findViewById(R.id.reserve_cancel);
		btn_topay = (Button) findViewById(R.id.btn_topay);
		order_again = (Button) findViewById(R.id.order_again);
		// Either extra may be absent. onResume checks orderId first and falls back to order, and
		// toShow toasts when order is still null.
		order = (Order) getIntent().getSerializableExtra("order");
		orderId = getIntent().getStringExtra("orderId");
		 
		// Cancelling goes through a confirmation dialog; only its confirm button calls
		// cancelReserve.
		cancelReserveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toConfirm();
			}
		});

		btn_topay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();
			}
		});

		order_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebooking copies the order's doctor, department and hospital ids through
				// SafeNumbers.parseIntSafe, plus the department name, and looks up that doctor's
				// schedule in toGetResource.
				Doctor doctor = new Doctor();
				doctor.setDoctorId(SafeNumbers.parseIntSafe(order.getDoctorId()));
				doctor.setDepartmentId(SafeNumbers.parseIntSafe(order.getDepartmentId()));
				doctor.setHospitalId(SafeNumbers.parseIntSafe(order.getHospitalId()));
				doctor.setDepartmentName(order.getDepartmentName());
				toGetResource(doctor);
			}
		});
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		qd_layout = (LinearLayout) findViewById(R.id.qd_layout);
		qd_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty memo marks the order as already checked in, and the dialog then gets
				// false instead of true as its flag; screen width and qdtv are passed along as
				// well.
				int w = MethodUtil.getWidth(mContext);
				if (order.getMemo() != null
						&& order.getMemo().length() > 0) {
					new CheckInDialog(mContext, R.style.dialog, "签到有礼",
							false, order.getOrderNum(), w, qdtv, order)
							.show();
				} else {
					new CheckInDialog(mContext, R.style.dialog, "签到有礼",
							true, order.getOrderNum(), w, qdtv, order)
							.show();
				}

			}
		});

		hasassis_layout = (LinearLayout) findViewById(R.id.hasassis_layout);
		layoutas = (LinearLayout) findViewById(R.id.layoutas);
		layoutassistant3 = (LinearLayout) findViewById(R.id.layoutassistant3);
		layoutassistant3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row for product "3". When buying, the first list entry is tagged with this
				// order's number, consultation fee, feeCount and pay status, priced by setRealFee,
				// and opened in MyOrderXmsDetail; an empty or null list makes the tap do nothing.
				if (isCanBuy) {// 可以购买
					if (MethodUtil.isListNotNull(epList)) {
						Eproduct eproduct = epList.get(0);
						eproduct.setProductId("3");
						eproduct.setOrderId(order.getOrderNum());
						eproduct.setOrderFee(order.getConsultationFee());
						eproduct.setFeeCount(feeCount);
						eproduct.setOrderPayStatus(order.getPayStatus());
						setRealFee(eproduct);
						MethodUtil.startActivityWithData(mContext,
								MyOrderXmsDetail.class, eproduct);
					}
				} else {
					// With an assistant attached: unpaid with needPay false only shows a toast;
					// unpaid with needPay true opens SelectPay for a RegisterOrder of busiType 3
					// and order type "7" on the assistant id, with fee assiFee; paid opens the
					// detail screen with "isPay" true.
					if (!isPay) {
						if (!needPay) {
							MethodUtil.toast(mContext, "无法支付,请联系客服！");
						} else {
							Intent it = new Intent(mContext, SelectPay.class);
							RegisterOrder payOrder = new RegisterOrder();
							payOrder.setBusiType(3);
							payOrder.setFee(assiFee);
							payOrder.setOrderId(order.getAssistantId());
							payOrder.setOrderType("7");
							it.putExtra("order", payOrder);
							startActivity(it);
						}

					} else {
						// GetToShowOrToPayTask sets isPay true only after filling a non-empty
						// epList for the assistant's product id, so index 0 is that product here.
						Eproduct eproduct = epList.get(0);
						eproduct.setProductId("3");
						eproduct.setOrderId(order.getOrderNum());
						eproduct.setOrderFee(order.getConsultationFee());
						Intent in = new Intent(mContext,
								MyOrderXmsDetail.class);
						setRealFee(eproduct);
						in.putExtra("data", eproduct);
						in.putExtra("isPay", true);
						startActivity(in);
					}
				}
			}
		});
		layoutassistant4 = (LinearLayout) findViewById(R.id.layoutassistant4);
		layoutassistant4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanBuy) {// 可以购买
					if (MethodUtil.isListNotNull(epList)) {
						Eproduct eproduct;
						// Product "4" is the second entry when two were returned and otherwise the
						// single entry, matching GetBuyTask, where result 1 shows a lone "4" in
						// this row.
						if (epList.size() > 1) {
							eproduct = epList.get(1);
						} else {
							eproduct = epList.get(0);
						}

						eproduct.setProductId("4");
						eproduct.setOrderId(order.getOrderNum());
						eproduct.setOrderFee(order.getConsultationFee());
						eproduct.setFeeCount(feeCount);
						eproduct.setOrderPayStatus(order.getPayStatus());

						setRealFee(eproduct);

						MethodUtil.startActivityWithData(mContext,
								MyOrderXmsDetail.class, eproduct);
					}

				} else {
					if (!isPay) {
						if (!needPay) {
							MethodUtil.toast(mContext, "无法支付,请联系客服！");
						} else {
							Intent it = new Intent(mContext, SelectPay.class);
							RegisterOrder payOrder = new RegisterOrder();
							payOrder.setBusiType(3);
							payOrder.setFee(assiFee);
							payOrder.setOrderId(order.getAssistantId());
							payOrder.setOrderType("7");
							it.putExtra("order", payOrder);
							startActivity(it);

						}
					} else {
						Eproduct eproduct = epList.get(0);
						eproduct.setProductId("4");
						eproduct.setOrderId(order.getOrderNum());
						eproduct.setOrderFee(order.getConsultationFee());
						Intent in = new Intent(mContext,
								MyOrderXmsDetail.class);
						setRealFee(eproduct);
						in.putExtra("data", eproduct);
						in.putExtra("isPay", true);
						startActivity(in);
					}
				}
			}
		});
		layout_spline = (LinearLayout) findViewById(R.id.layout_spline);
		layoutassistantstatu = (LinearLayout) findViewById(R.id.layoutassistantstatu);

	}

	/**
	 * Picks the price for the detail screen from the entry's server id, not from the productId the
	 * row just set. Id "3" with feeCount above zero costs "0". Every other case uses fee when the
	 * member tag is "0" and vipFee otherwise. Example: id "3" with feeCount 2 gives "0"; id "3"
	 * with feeCount 0 and member tag "1" gives vipFee. The hospital card number is copied from the
	 * order in every case.
	 */
	private void setRealFee(Eproduct eproduct) {
		if ("4".equals(eproduct.getId())) {
			if ("0".equals(MethodUtil.getMemberTag(spUtil))) {// 普通用户
				eproduct.setRealFee(eproduct.getFee());
			} else {
				eproduct.setRealFee(eproduct.getVipFee());
			}

		} else if ("3".equals(eproduct.getId()) && feeCount > 0) {
			eproduct.setRealFee("0");
		} else {
			if ("0".equals(MethodUtil.getMemberTag(spUtil))) {// 普通用户
				eproduct.setRealFee(eproduct.getFee());
			} else {
				eproduct.setRealFee(eproduct.getVipFee());
			}
		}
		eproduct.setCardNo(order.getHospCard());
	}

	/**
	 * Fills every field from order and decides which buttons and sections show. It runs after each
	 * successful refresh, so it sets each visibility in both directions instead of relying on
	 * layout defaults.
	 */
	private void toShow() {
		if (order != null) {
			patientName.setText("" + order.getPatientName());
			hospitalView.setText("");

			hospitalView.append(order.getHospitalName());
			departmentView.setText("");
			departmentView.append(order.getDepartmentName());
			doctorView.setText("");
			doctorView.append(order.getDoctorName());
			dateTimeView.setText(order.getReserveDate() + " ("
					+ order.getReserveTime() + ")");
			ordernumView.setText("");
			ordernumView.append(order.getSpCode());
			String consultationFee=order.getConsultationFee();
			TextView text=(TextView)findViewById(R.id.tvunit);
			// A consultation fee of exactly "-1.0" means unknown: the unit label is replaced by an
			// on-site note and the amount view is hidden.
			if("-1.0".equals(consultationFee)){
				text.setText("未知（以医院现场挂号费为准）");
				reserve_registerflee.setVisibility(View.GONE);
			}else{
				reserve_registerflee.setText(consultationFee);
			}
			text.setVisibility(View.VISIBLE);
			
			// The service-charge row shows only for a non-zero charge; the text is parsed as a
			// float, so "0" and "0.00" both hide it.
			if(Float.parseFloat(order.getServiceCharge())==0){
				layout_service.setVisibility(View.GONE);
			}else{
				layout_service.setVisibility(View.VISIBLE);
			}
			
			reserve_serviceflee.setText(order.getServiceCharge());
			getSpaceView.setText(order.getTicketPlace());
			String state = order.getOrderStatus();
			String payStatus = order.getPayStatus();
			if ("0".equals(state)) {
				stateView.setText("有效");
				String reserveDatestr = order.getReserveDate();
				// Both dates pass through the same "yyyy-MM-dd" format, which drops the time of
				// day so only calendar days are compared. A parse failure leaves a null date,
				// which falls to the ended branch.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String nowDateStr = sDateFormat.format(new java.util.Date());
				Date reserveDate = null, nowDate = null;
				try {
					reserveDate = sDateFormat.parse(reserveDatestr);
					nowDate = sDateFormat.parse(nowDateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The difference is negative only when the reserve date is later than today. A
				// reservation for today therefore takes the else branch, shows 结束 and hides the
				// assistant section.
				if (reserveDate != null && nowDate != null
						&& nowDate.getTime() - reserveDate.getTime() < 0) {// 预约时间没到
					// Assistant services are considered only when payStatus is not "0". An
					// assistant id counts only if it is non-empty and not the literal text "null".
					// isCanBuy is set before the task starts so the row handlers know which mode
					// applies.
					if (!"0".equals(payStatus)) {
						if (order.getAssistantId() != null
								&& order.getAssistantId().length() > 0
								&& !"null".equals(order.getAssistantId())) {// 已经预约助手
							isCanBuy = false;
							tv_assisinfo.setText("您已经选择以下服务：");
							new GetToShowOrToPayTask()
									.execute(order.getAssistantId());

						} else {
							isCanBuy = true;
							tv_assisinfo.setText("您可能需要订购以下服务：");
							new GetBuyTask().execute();

						}
					} else {
						hasassis_layout.setVisibility(View.GONE);
					}
				} else {
					stateView.setText("结束");
					hasassis_layout.setVisibility(View.GONE);
				}

			} else if ("1".equals(state)) {
				stateView.setText("已取消");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("2".equals(state)) {
				stateView.setText("医生停诊");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("3".equals(state)) {
				stateView.setText("医生改诊");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("4".equals(state)) {
				stateView.setText("已取号");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("5".equals(state)) {
				stateView.setText("失约");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("6".equals(state)) {
				stateView.setText("待确认");
				hasassis_layout.setVisibility(View.GONE);
			} else if ("-1".equals(state)) {
				stateView.setText("失败");
				hasassis_layout.setVisibility(View.GONE);
			} else {
				stateView.setText("无");
				hasassis_layout.setVisibility(View.GONE);
			}
			// 增加流程状态描述字段。返回不为空的时候，前端直接展示，为空时保持不变。
			if (order.getFullFlowStatusDesc() != null
					&& order.getFullFlowStatusDesc().length() > 0) {
				stateView.setText(order.getFullFlowStatusDesc());
			}
			payTypeView.setText("");
			// Only payStatus "3" shows on-site payment; any other value, including null, shows
			// online payment.
			if ("3".equals(payStatus)) {
				payTypeView.append("现场支付");
			} else {
				payTypeView.append("在线支付");
			}

			// The pay button shows only when daysBetween is zero or more, payStatus is "0" and
			// state is not "1". This block also hides order_again for unpaid orders, but the next
			// block runs after it and sets order_again and the cancel button in every case, so
			// that block decides their final visibility.
			int daysBetween = MethodUtil
					.getDaysBetween(new Date(), order.getReserveDate());
			if (daysBetween >= 0) {
				if ("0".equals(payStatus)) {
					order_again.setVisibility(View.GONE);
					if ("1".equals(state)) {
						btn_topay.setVisibility(View.GONE);
					} else {
						btn_topay.setVisibility(View.VISIBLE);
					}

				} else {
					btn_topay.setVisibility(View.GONE);
				}

			} else {
				btn_topay.setVisibility(View.GONE);
				order_again.setVisibility(View.VISIBLE);
			}
			// States "0" and "6" with daysBetween zero or more offer cancel and hide rebooking;
			// every other case shows rebooking and hides cancel. Example: state "4" with
			// daysBetween 3 shows rebooking and hides cancel.
			if ("0".equals(state) || "6".equals(state)) {
				if (daysBetween >= 0) {
					order_again.setVisibility(View.GONE);
					cancelReserveButton.setVisibility(View.VISIBLE);
				} else {
					order_again.setVisibility(View.VISIBLE);
					cancelReserveButton.setVisibility(View.GONE);
				}

			} else {
				order_again.setVisibility(View.VISIBLE);
				cancelReserveButton.setVisibility(View.GONE);
			}

			// The check-in row follows isSigninable; its label uses the same non-empty memo test
			// as the click handler to mark the order as already checked in.
			if (order.isSigninable()) {
				qd_layout.setVisibility(View.VISIBLE);
			} else {
				qd_layout.setVisibility(View.GONE);
			}

			if (order.getMemo() != null && order.getMemo().length() > 0) {
				qdtv.setText("现场签到有礼（已签到）");
			} else {
				qdtv.setText("现场签到有礼");
			}
		} else {
			MethodUtil.toast(this, "未获取到信息");
		}

	}

	/**
	 * Pays the registration itself: a RegisterOrder of busiType 0 and order type "1" on the order
	 * number with the total fee, launched with isFromDetail true.
	 */
	protected void toPay() {
		if (order != null) {
			Intent it = new Intent(this, SelectPay.class);
			RegisterOrder payOrder = new RegisterOrder();
			payOrder.setBusiType(0);
			payOrder.setFee(order.getTotalFee());
			payOrder.setOrderId(order.getOrderNum());
			payOrder.setOrderType("1");
			it.putExtra("order", payOrder);
			it.putExtra("isFromDetail", true);
			startActivity(it);
		}

	}

	protected void toConfirm() {
		String message = "每周主动取消3次将被列入黑名单，确认取消？";
		DialogCallback callback = new DialogCallback() {
			@Override
			public void onConfirmClick() {
				cancelReserve();
			}

			@Override
			public void onCancelClick() {

			}
		};
		UIFactory.createAlertDialog(message, this, callback).show();
	}

	/**
	 * Asks for the hospital's visit-guide address, using base parameters from getBalance4Client
	 * (user number and sign) plus hospitalId. On "0000" the response goes into url; a non-empty
	 * url reveals the help row and, when isOpen is true, opens it titled 就诊指引. A null result is
	 * only logged, and other codes change nothing.
	 */
	private void requestUrl(String hospitalId, final boolean isOpen) {
		final PrefsStore spUtil = PrefsStore
				.getInstance(this);
		Map<String, String> map = RequestDao.getBalance4Client(
				MethodUtil.getNumber(spUtil),
				MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));

		map.put("hospitalId", hospitalId);

		HttpUtil httpUtil = new HttpUtil(this, map,
				"https://203.0.113.10:8020/health//hospital/queryGuideByHospitalId.do?", false,
				new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {

							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								url = jo.optString("response");
								boolean b = true;
								if (MethodUtil.isStringEmpty(url)) {
									b = false;
								}
								if (b) {
									layouthelp.setVisibility(View.VISIBLE);
								}

								if (isOpen && b) {
									MethodUtil.openUrl(
											HistoryReserveDetailsActivity.this,
											url, "就诊指引");
								}
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}
					}

				}, 0);
		httpUtil.execute();
	}

	/**
	 * 刷新订单状态
	 */
	private void refreshOrder(String orderId) {
		// Fetches the order by id with "1" as the third queryPayOrder argument. On "0000" it
		// replaces order with the parsed response, redraws through toShow, then asks for the guide
		// address without opening it. toShow runs even when parsing gives null, and in that case
		// it shows its toast.
		PrefsStore spUtil = PrefsStore
				.getInstance(HistoryReserveDetailsActivity.this);
		Map<String, String> map = RequestDao.queryPayOrder(orderId,
				MethodUtil.getNumber(spUtil), "1",
				MethodUtil.getSigh(HistoryReserveDetailsActivity.this,
						MethodUtil.getPwd(spUtil)));
		HttpUtil httpUtil = new HttpUtil(this, map,
				"https://203.0.113.10:8020/health//order/queryOrderById.do", true, new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								order = JsonUtil.getInstance().jsonToOrder(
										jo.optJSONObject("response"));
								toShow();
								if(order!=null){
									requestUrl(order.getHospitalId(), false);
								}
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}

					}
				}, 0);
		httpUtil.execute();
	}

	/**
	 * Sends a cancellation for the current order number on channel "1". The sign is
	 * MethodUtil.encryptByPk over the timestamp followed by the stored password, both read fresh
	 * on every call; cancelOrderCallback handles the reply.
	 */
	private void cancelReserve() {// 取消预约
		String orderNum = order.getOrderNum();
		phoneNumber = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");
		String channel = "1";// 渠道
		urlRecommend = "https://203.0.113.10:8020/health//order/cancel.do";
		 currentTime = String.valueOf(System.currentTimeMillis());
		// 组装参数
		Map<String, String> cancelOrderMap = new HashMap<String, String>();
		cancelOrderMap.put("phoneNumber", phoneNumber);
		cancelOrderMap.put("orderNum", orderNum);
		cancelOrderMap.put("channel", channel);
		cancelOrderMap.put("sign", MethodUtil.encryptByPk(currentTime + pwd,this));
		/** 执行异步任务 */
		HttpUtil httpUtil = new HttpUtil(this, cancelOrderMap, urlRecommend,
				true, cancelOrderCallback);
		httpUtil.execute();

	}

	/**
	 * On "0000" it toasts, sets Constant.ISORDER_CHANGE so order lists refresh, clears activities
	 * and opens MyOrderActivity on tab 0 rather than the tab 1 used by back. Other codes toast the
	 * code and msg; a null result reports a network problem.
	 */
	HttpUtil.CallBack cancelOrderCallback = new HttpUtil.CallBack() {
		@Override
		public void returnObj(Object obj) {
			Log.i(TAG, "运行returnObj");
			if (obj != null) {
				JSONObject jObj = (JSONObject) obj;
				Log.i(TAG, "返回数据 : " + jObj.toString());
				if ("0000".equals(jObj.opt("resultCode"))) {
					MethodUtil.toast(HistoryReserveDetailsActivity.this,
							"取消预约成功");
					Constant.ISORDER_CHANGE = true;// 预约或是取消预约设置刷新
					AppManager.getInstance().finishAllActivity2();
					Intent in = new Intent(HistoryReserveDetailsActivity.this,
							com.zalvafen.vhealth.ui.activities.user.MyOrderActivity.class);
					in.putExtra("DATA_TAB_KEY", 0);
					startActivity(in);
					finish();
				} else {
					MethodUtil.toast(HistoryReserveDetailsActivity.this,
							jObj.optString("resultCode") + ","
									+ jObj.optString("msg"));
				}

			} else {
				MethodUtil.toast(HistoryReserveDetailsActivity.this,
						"返回json为空，网络问题");
			}

		}
	};

	/**
	 * Looks up the doctor's schedule and uses only the first doctor returned. When that doctor has
	 * resources, it is stored in the cached Register and SelectResourceActivity2 is started with
	 * request code 15. This activity finishes only when getResourceSum is above zero; otherwise it
	 * toasts and stays. A null response offers a retry through toRepeat, and non-"0000" codes are
	 * ignored.
	 */
	protected void toGetResource(final Doctor doctor) {
		GetResourceTask task = new GetResourceTask(this, true, doctor,
				new HttpUtil.CallBack() {

					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							LogUtils.i(obj);
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								List<Doctor> list = JsonUtil.getInstance()
										.jsonToDoctors2(jo);

								if (list != null && list.size() > 0) {
									Doctor doctor2 = list.get(0);
									if (doctor2.getResouces2() != null
											&& doctor2.getResouces2().size() != 0) {
										
										Register register = MyCacheUtil
												.getRegister();
										register.setDoctor(doctor2);
										MyCacheUtil.setRegister(register);
										if (MethodUtil.getResourceSum(doctor2) > 0) {
											Intent it = new Intent(
													HistoryReserveDetailsActivity.this,
													SelectResourceActivity2.class);
											it.putExtra("registerMODEL",
													register);
											startActivityForResult(it, 15);
											finish();

										} else {
											MethodUtil.toast(
													HistoryReserveDetailsActivity.this,
													"查看排班信息!");
											Intent it = new Intent(
													HistoryReserveDetailsActivity.this,
													SelectResourceActivity2.class);
											it.putExtra("registerMODEL",
													register);
											startActivityForResult(it, 15);
										}

									} else {
										MethodUtil.toast(
												HistoryReserveDetailsActivity.this,
												"该医生暂无排班信息!");
									}

								} else {
									MethodUtil.toast(
											HistoryReserveDetailsActivity.this,
											"未找到该医生!");
								}

							}
						} else {
							toRepeat(doctor);
						}
					}

				});
		task.execute();

	}

	/**
	 * Confirming calls toGetResource again with the same doctor, so each further failure prompts
	 * again; cancelling does nothing.
	 */
	protected void toRepeat(final Doctor doctor) {
		String message = "网络异常,是否重试?";
		DialogCallback callback = new DialogCallback() {

			@Override
			public void onConfirmClick() {
				toGetResource(doctor);
			}

			@Override
			public void onCancelClick() {

			}

		};
		UIFactory.createAlertDialog(message, this, callback).show();
	}

	/**
	 * Used when the screen is opened from a push. It logs in through LoginTask and refreshes by
	 * orderId only when the result is a JSON object with "0000"; any other result leaves the
	 * screen unfilled.
	 */
	private void toLogin() {// 回推单子跳过来的
		LoginTask task = new LoginTask(this, true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null && obj instanceof JSONObject) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						refreshOrder(orderId);
					}
				}
			}

		}, 2);
		task.execute();
	}

	/**
	 * Runs on first display and on every return, for example from payment or login, so the order
	 * is reloaded each time. orderId takes precedence over order; with neither one, nothing is
	 * loaded.
	 */
	@Override
	protected void onResume() {// 切换回来 或者登录回来
		super.onResume();
		 
		if (orderId != null) {
			if (isFromPush) {
				toLogin();
			} else {
				refreshOrder(orderId);// 刷新
			}
		} else {
			if (order != null) {
				refreshOrder(order.getOrderNum());// 刷新
			}
		}

	}

	@Override
	public String setTitle() {
		return "订单详情";
	}

	/**
	 * Clears activities and returns to the order list on tab 1, the same as the menu view.
	 */
	@Override
	public void onBackPressed() {
		// 返回我的挂号
		AppManager.getInstance().finishAllActivity2();
		Intent in = new Intent(this, com.zalvafen.vhealth.ui.activities.user.MyOrderActivity.class);
		in.putExtra("DATA_TAB_KEY", 1);
		startActivity(in);
		finish();
	}

	/**
	 * Requests adverts for the default province, the city of the saved area, the picture type and
	 * the given advert type. The first advert's picture fills the banner; a tap opens its relUrl
	 * titled with its name and reports it through UpAdvertBehaviorTask with the same type and "0".
	 * An empty list hides the banner, and a failed request leaves it as it was.
	 */
	private void getAD(final String type) {
		String proId = MethodUtil.getDefaultProId(spUtil);
		String url = "https://203.0.113.10:8020/health//advert/queryAdvertModule.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("provinceId", proId);
		map.put("advertType", type);
		map.put("cityId", MethodUtil.getSharedpreArea(spUtil).getCityId() + "");
		map.put("picType", MethodUtil.getpicType(spUtil));
		HttpUtil httpUtil = new HttpUtil(mContext, map, url, false,
				new HttpUtil.CallBack() {
					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							String rsesultCode = jo.optString("resultCode");
							if ("0000".equals(rsesultCode)) {
								List<Advert> adList = JsonUtil.getInstance()
										.jsonToAdvert(jo);
								if (adList.size() > 0) {
									final Advert ad = adList.get(0);
									layout_ad.setVisibility(View.VISIBLE);
									ImageLoader
											.getInstance()
											.displayImage(ad.getPicUrl(),
													layout_ad, options);
									layout_ad
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (ad.getRelUrl() != null) {
														MethodUtil.openUrl(
																mContext,
																ad.getRelUrl(),
																ad.getAdName());

														new UpAdvertBehaviorTask(
																mContext,
																false,
																ad,
																type,
																"0")
																.execute();
													}
												}
											});

								} else {
									layout_ad.setVisibility(View.GONE);
								}
							}
						}
					}
				});
		httpUtil.execute();
	}

	/**
	 * 查询已选助手订单
	 */

	public class GetToShowOrToPayTask extends AsyncTask<String, String, String> {
		/**
		 * doInBackground derives result from the assistant order: product 4 unpaid gives 3 and
		 * paid gives 4; product 3 unpaid gives 1 and paid gives 2. Any other product, a failed
		 * request, a non-"0000" code or an empty product list leaves 0.
		 */
		int result = 0;// 0隐藏 1 隐藏助理3 显示待支付，2显示已支付 3显示助理显示待支付 4显示已付助理
		String assisName = null;

		@Override
		protected String doInBackground(String... params) {
			// The assistant id passed in by toShow.
			String assistantId = params[0];
			String url = "https://203.0.113.10:8020/health//assistant/queryAssistantOrder.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			map.put("assistantId", assistantId);
			map.put("sign",
					MethodUtil.getSigh(HistoryReserveDetailsActivity.this,
							MethodUtil.getPwd(spUtil)));
			JSONObject jo = NetTool.getJsonObj(url, map);
			if (jo != null) {
				if ("0000".equals(jo.optString("resultCode"))) {
					JSONObject jm = jo.optJSONObject("response");
					// The product list is fetched first on this same background thread, so the
					// epList check below sees it. isPay, needPay and assiFee are written here and
					// read later by the row handlers on the main thread.
					int productId = jm.optInt("productId");
					getProduct(productId + "");
					assisName = jm.optString("name");
					needPay = jm.optBoolean("needPay");
					int payStatus = jm.optInt("payStatus");
					assiFee = jm.optString("price");
					if (epList != null && epList.size() > 0) {
						if (4 == productId) {
							if (payStatus == 0) {
								isPay = false;
								result = 3;
							} else {
								isPay = true;
								result = 4;
							}
						} else if (3 == productId) {
							if (payStatus == 0) {
								isPay = false;
								result = 1;
							} else {
								isPay = true;
								result = 2;
							}
						} else {
							result = 0;
						}
					} else {
						result = 0;
					}

				}
			}
			return null;
		}

		/**
		 * Replaces epList with the products for one product id; it runs only inside
		 * doInBackground.
		 */
		private void getProduct(String productId) {
			String url = "https://203.0.113.10:8020/health//assistant/queryAssistantList.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			map.put("productId", productId);
			map.put("sign",
					MethodUtil.getSigh(HistoryReserveDetailsActivity.this,
							MethodUtil.getPwd(spUtil)));

			JSONObject jo = NetTool.getJsonObj(url, map);
			epList = JsonUtil.getInstance().jsonToEproduct(jo);

		}

		@Override
		protected void onPostExecute(String ob) {
			if (result == 0) {
				hasassis_layout.setVisibility(View.GONE);// 没有3,4订制
			} else if (1 == result) {// 只有3,未付款
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				layoutas.setBackgroundResource(R.mipmap.ico_secretary);
				tv_ass3.setText(epList.get(0).getSellPoint());
				tv_assistant.setText(assisName);
				layoutassistantstatu.setVisibility(View.GONE);
				tvassistantstatu.setVisibility(View.VISIBLE);
				tvassistantstatu.setTextColor(getResources().getColorStateList(
						R.color.graydeep));
				tvassistantstatu.setText("待支付");
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (2 == result) {// 只有3助理，已付款
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				layoutas.setBackgroundResource(R.mipmap.ico_secretary);
				tv_ass3.setText(epList.get(0).getSellPoint());
				tv_assistant.setText(assisName);
				layoutassistantstatu.setVisibility(View.VISIBLE);
				layoutassistantstatu
						.setBackgroundResource(R.mipmap.ico_lvgou);
				tvassistantstatu.setVisibility(View.VISIBLE);
				tvassistantstatu
						.setTextColor(getResources().getColorStateList(R.color.graylight));
				tvassistantstatu.setText("已订购");
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (3 == result) {// 只有4助理 ,未付款
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				layoutas.setBackgroundResource(R.mipmap.ico_medicalguide);
				tv_ass3.setText(epList.get(0).getSellPoint());
				tv_assistant.setText(assisName);
				layoutassistantstatu.setVisibility(View.GONE);
				tvassistantstatu.setVisibility(View.VISIBLE);
				tvassistantstatu.setTextColor(getResources().getColorStateList(
						R.color.graydeep));
				tvassistantstatu.setText("待支付");
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (4 == result) {// 只有4助理,已付款
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				layoutas.setBackgroundResource(R.mipmap.ico_medicalguide);
				tv_ass3.setText(epList.get(0).getSellPoint());
				tv_assistant.setText(assisName);
				layoutassistantstatu.setVisibility(View.VISIBLE);
				layoutassistantstatu
						.setBackgroundResource(R.mipmap.ico_lvgou);
				tvassistantstatu.setVisibility(View.VISIBLE);
				tvassistantstatu
						.setTextColor(getResources().getColorStateList(R.color.graylight));
				tvassistantstatu.setText("已订购");
				hasassis_layout.setVisibility(View.VISIBLE);
			} else {
				hasassis_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	/**
	 * 待购买
	 */

	public class GetBuyTask extends AsyncTask {
		/**
		 * Codes: 1 is a lone product "4"; 2 is a lone "3" with remaining quota and a VIP flag; 3
		 * is a lone "3" without; 4 is two products with quota and VIP; 5 is two products without;
		 * 0 is anything else.
		 */
		int result = 0;

		@Override
		protected Object doInBackground(Object... params) {
			String url = "https://203.0.113.10:8020/health//assistant/queryAssistantList.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			// The order is read on the background thread; toShow has already set it before
			// starting this task.
			map.put("hospitalId", order.getHospitalId());
			map.put("sign",
					MethodUtil.getSigh(HistoryReserveDetailsActivity.this,
							MethodUtil.getPwd(spUtil)));

			JSONObject jo = NetTool.getJsonObj(url, map);
			if (jo != null) {
				epList = JsonUtil.getInstance().jsonToEproduct(jo);
			}
			// A single product whose id is neither "3" nor "4", or three or more products, leaves
			// result 0 and the section hidden.
			if (epList != null && epList.size() != 0) {
				int i = epList.size();
				if (i == 1) {// 1代表3 或者4
					String id = epList.get(0).getId();
					if ("3".equals(id)) {// 可能预约 如果余额够的话
						getLimit(true);
					} else if ("4".equals(id)) {
						result = 1;
					}
				} else if (i == 2) {
					getLimit(false);
				}

			}
			return null;
		}

		/**
		 * Queries the remaining count for busiType "3" and stores it in feeCount whether or not
		 * the user is a VIP. f is true for a lone "3" and false for two products. Example: quota 2
		 * with BISVIP true gives 2 when f is true and 4 when f is false; quota 0 gives 3 or 5. A
		 * failed request leaves result at 0.
		 */
		public void getLimit(boolean f) {
			String url = "https://203.0.113.10:8020/health//assistant/queryRemainingNumberOfService.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			map.put("busiType", "3");
			map.put("sign",
					MethodUtil.getSigh(HistoryReserveDetailsActivity.this,
							MethodUtil.getPwd(spUtil)));
			JSONObject jo = NetTool.getJsonObj(url, map);
			if (jo != null && "0000".equals(jo.optString("resultCode"))) {
				int useQuota = jo.optInt("response");
				feeCount = useQuota;
				if (f) {
					if (useQuota > 0
							&& spUtil.getBoolean("BISVIP", false)) {

						feeCount = useQuota;
						result = 2;
					} else {
						result = 3;
					}

				} else {// 长度是2
					if (useQuota > 0
							&& spUtil.getBoolean("BISVIP", false)) {
						result = 4;
					} else {// 没有抵扣额度 可以买3，4
						result = 5;
					}
				}
			}

		}

		@Override
		protected void onPostExecute(Object ob) {
			if (result == 0) {
				hasassis_layout.setVisibility(View.GONE);// 没有3,4订制
			} else if (1 == result) {// 只有4助理
				layoutassistant3.setVisibility(View.GONE);
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.VISIBLE);
				// The single "4" product fills the second row's name and sell-point text.
				tv_assistant1.setText(epList.get(0).getName());
				tv_ass4.setText(epList.get(0).getSellPoint());

				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (2 == result) {// 只有3助理
				layoutassistant3.setVisibility(View.VISIBLE);
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				tvassistantstatu.setVisibility(View.GONE);
				tv_assistant.setText(epList.get(0).getName());
				tv_ass3.setText(epList.get(0).getSellPoint());
				layoutassistantstatu.setVisibility(View.VISIBLE);
				layoutassistantstatu.setBackgroundResource(R.mipmap.icon_gold);
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (3 == result) {// 只有3助理
				layoutassistant3.setVisibility(View.VISIBLE);
				layout_spline.setVisibility(View.GONE);
				layoutassistant4.setVisibility(View.GONE);
				tvassistantstatu.setVisibility(View.GONE);
				tv_assistant.setText(epList.get(0).getName());
				tv_ass3.setText(epList.get(0).getSellPoint());
				layoutassistantstatu.setVisibility(View.GONE);
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (4 == result) {// 第一个3第二个4
				layoutassistant3.setVisibility(View.VISIBLE);
				layout_spline.setVisibility(View.VISIBLE);
				layoutassistant4.setVisibility(View.VISIBLE);
				tvassistantstatu.setVisibility(View.GONE);
				tv_assistant.setText(epList.get(0).getName());
				tv_ass3.setText(epList.get(0).getSellPoint());

				tv_assistant1.setText(epList.get(1).getName());
				tv_ass4.setText(epList.get(1).getSellPoint());
				layoutassistantstatu.setVisibility(View.VISIBLE);
				layoutassistantstatu.setBackgroundResource(R.mipmap.icon_gold);
				hasassis_layout.setVisibility(View.VISIBLE);
			} else if (5 == result) {// 第一个3第二个4
				layoutassistant3.setVisibility(View.VISIBLE);
				layout_spline.setVisibility(View.VISIBLE);
				layoutassistant4.setVisibility(View.VISIBLE);
				tvassistantstatu.setVisibility(View.GONE);
				tv_assistant.setText(epList.get(0).getName());
				tv_ass3.setText(epList.get(0).getSellPoint());
				tv_assistant1.setText(epList.get(1).getName());
				tv_ass4.setText(epList.get(1).getSellPoint());
				layoutassistantstatu.setVisibility(View.GONE);
				hasassis_layout.setVisibility(View.VISIBLE);
			} else {
				hasassis_layout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

}
