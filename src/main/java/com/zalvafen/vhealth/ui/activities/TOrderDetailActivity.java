/*
 * Shows one accompanied-visit order and lets the user pay for it or cancel it. The order comes
 * from a "data" UrgentRecord extra or an "orderId" extra; onResume refetches it through loadOrder,
 * first loading the user when the screen was opened from a push. bindOrder resets the variable
 * rows with hideAllSections, picks one state view from status and payStatus, then fills the common
 * fields. Cancelling goes through confirmCancel and then cancelOrder; back and the menu area both
 * clear the activity stack and open the order list.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.session.UserLoader;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.domain.RegisterOrder;
import com.zalvafen.vhealth.domain.UrgentRecord;
import com.zalvafen.vhealth.domain.User;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.activities.register.AddCommentActivity;
import com.zalvafen.vhealth.ui.activities.register.CommentDetailActivity;
import com.zalvafen.vhealth.ui.activities.user.MyOrderActivity;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TOrderDetailActivity extends SuperActivity {
	
	private LinearLayout layoutPay ;
	private LinearLayout spPay ;
	
	private LinearLayout layoutGetNum ;
	private LinearLayout spGetNum ;
	
	private LinearLayout layoutBackMoney ;
	private LinearLayout spBackMoney ;
	
	private LinearLayout layoutGotoDate ;
	private LinearLayout spGotoDate ;
	/**
	 * 点评详情入口
	 */
	private LinearLayout pfLayout;
	/**
	 * 支付方式
	 */
	private LinearLayout layoutPayMethod ;
	
	private LinearLayout layoutCancel ;
	
	/**
	 * Set from the intent in initBody and replaced after each successful loadOrder; every state
	 * view, the pay button and cancelOrder read it.
	 */
	private UrgentRecord urgentRecord ;
	
	private TextView totalPriceText ;
	private TextView orderStatusText ;
	private TextView payNumText ;
	private TextView getNumText ;
	private TextView backMoneyText ;
	private TextView doctorText ;
	
	private TextView orderIdText ;
	private TextView patientNameText ;
	private TextView patientIdText ;
	private TextView patientPhoneText ;
	private TextView hospitalText ;
	private TextView departmentText ;
	private TextView gotoDateText ;
	private TextView normalPriceText ;
	private TextView payMethodText ;
	private TextView bottomInfoText ;
	
	/**
	 * 操作按钮
	 */
	private Button btnCancel ;	
	private Button btnSubmit ;
	
	/**
	 * 操作按钮
	 */
	private LinearLayout layoutConf ;
	
	private LinearLayout layoutDoctorLine;
	private LinearLayout layoutDoctor;
	
	/**
	 * 订单ID
	 */
	private String orderId ;
	private Button btnRight;
	
	/**
	 * Only decides, in onResume, whether the user is loaded before the order is fetched.
	 */
	private boolean fromPush ;
	private PrefsStore preferences;
	private boolean sessionStarted = false;
	
	private void bindOrder(){
		
		// With no record nothing is changed, so the layout keeps its defaults until a load
		// succeeds.
		if (urgentRecord != null) {
			String status = urgentRecord.getStatus() ;
			// Everything a state view may show is reset first, so after a reload no row from the
			// previous state stays visible.
			this.hideAllSections(); 
			
			// Unpaid needs both payStatus "0" and status "0"; status "0" with payStatus "2" falls
			// through to the confirm state.
			if ( "0".equals(urgentRecord.getPayStatus()) 
					&& "0".equals(status) ) {
				showUnpaidState(); 
			} else {
				// Status "3", "4" or "6" is valid or finished, "1" or "-1" is refund; any other
				// value, such as "5", shows the confirm state.
				if ( "3".equals(status)
					|| "4".equals(status)
					|| "6".equals(status) ) {
					this.showValidState();
				} else if ( "1".equals(status) || "-1".equals(status) ) {
					showRefundState() ;
				} else{
					this.showConfirmState();  
				}
			}
			// These fields are filled the same way in every state.
			orderIdText.setText(urgentRecord.getId());
			patientNameText.setText(urgentRecord.getPatientName());
			patientIdText.setText(urgentRecord.getPatientIdNo());
			patientPhoneText.setText(urgentRecord.getPatientMobile());
			hospitalText.setText(urgentRecord.getHospitalName());
			departmentText.setText(urgentRecord.getDepartmentName());
			gotoDateText.setText(urgentRecord.getReserveDate() + "  "+ urgentRecord.getReserveTime());
			totalPriceText.setText(urgentRecord.getTotalFee()+"元") ;
			
			String doctorName = urgentRecord.getDoctorName();
			// The doctor row and its divider line are hidden or shown together.
			if(MethodUtil.isStringEmpty(doctorName)){
				layoutDoctor.setVisibility(View.GONE);
				layoutDoctorLine.setVisibility(View.GONE);
			}else{
				layoutDoctor.setVisibility(View.VISIBLE);
				layoutDoctorLine.setVisibility(View.VISIBLE);
				doctorText.setText(doctorName);
			}
			
			
			// The pay method is read as an integer code; codes other than the seven listed leave
			// the text unchanged.
			if (!MethodUtil.isStringEmpty(urgentRecord.getPayMethod())) {
				switch (Integer.parseInt(urgentRecord.getPayMethod())) {
				case 0:
					payMethodText.setText("付费易账户") ;
					break;
				case 3:
					payMethodText.setText("网银支付") ;
					break;
				case 8:
					payMethodText.setText("代金券支付") ;
					break;
				case 13:
					payMethodText.setText("翼支付账号支付") ;
					break;
				case 34:
					payMethodText.setText("话费代扣") ;
					break;
				case 98:
					payMethodText.setText("健康卡支付") ;
					break;
				case 99:
					payMethodText.setText("现场支付") ;
					break;
				}
				
			}
		}
	}
	
	private void showConfirmState(){
		// Reuses the get-number row to show "已支付", and shows the cancel row.
		orderStatusText.setText("待确定");
		layoutGetNum.setVisibility(View.VISIBLE) ;
		spGetNum.setVisibility(View.VISIBLE) ;
		
		getNumText.setText("已支付");
		bottomInfoText.setVisibility(View.VISIBLE);
		bottomInfoText.setText(R.string.show_from_myjiajiguahao9);
		layoutCancel.setVisibility(View.VISIBLE);
	}
	
	private void showRefundState(){
		// Status "1" shows as cancelled; "-1", the only other status that reaches here, shows as
		// failed.
		if ("1".equals(urgentRecord.getStatus())) {
			this.orderStatusText.setText("取消");
		}else {
			this.orderStatusText.setText("失败");
		}
		layoutBackMoney.setVisibility(View.VISIBLE) ;
		spBackMoney.setVisibility(View.VISIBLE) ;
		// payStatus "2" shows a pending refund with the consultation fee in the pay row; "4" shows
		// refunded; any other payStatus leaves the refund text unchanged.
		if ("2".equals(urgentRecord.getPayStatus())) {
			backMoneyText.setText("待退款") ;
			layoutPay.setVisibility(View.VISIBLE) ;
			spPay.setVisibility(View.VISIBLE) ;
			payNumText.setText(urgentRecord.getConsultationFee()+"元") ;
		} else if ("4".equals(urgentRecord.getPayStatus())) {
			backMoneyText.setText("已退款");
		}
		layoutPayMethod.setVisibility(View.VISIBLE) ;
		bottomInfoText.setVisibility(View.VISIBLE);
		bottomInfoText.setText(R.string.show_from_myjiajiguahao0);
	}
	
	private void showValidState(){
		// Status "6" shows as completed and only adds the cancel row; "3" and "4" also relabel and
		// show the visit-state row.
		if ("6".equals(urgentRecord.getStatus())) {
			orderStatusText.setText("已完成");
		}else{
			orderStatusText.setText("有效") ;
			((TextView)TOrderDetailActivity.this.findViewById(R.id.tvgetnum)).setText("陪诊状态：") ;
			layoutGetNum.setVisibility(View.VISIBLE) ;
			spGetNum.setVisibility(View.VISIBLE) ;
			
			//陪诊状态
			if ("3".equals(urgentRecord.getStatus())) {
				getNumText.setText("已陪诊") ;
			} else {
				getNumText.setText("未陪诊") ;
			}
		}
		layoutCancel.setVisibility(View.VISIBLE) ;
	}
	
	private void showUnpaidState(){
		// Shows the action row and hides the date separator, pay method and cancel row that
		// hideAllSections left visible.
		orderStatusText.setText("待支付");
		layoutConf.setVisibility(View.VISIBLE) ;
		
		spGotoDate.setVisibility(View.GONE) ;
		layoutPayMethod.setVisibility(View.GONE) ;
		layoutCancel.setVisibility(View.GONE) ;
		bottomInfoText.setVisibility(View.VISIBLE);

	}
	
	/**
	 * 隐藏所有可变部分
	 */
	private void hideAllSections(){
		// Hides the rows each state may show, and makes the date separator and pay method visible
		// because only the unpaid state hides them.
		layoutPay.setVisibility(View.GONE) ;
		spPay.setVisibility(View.GONE) ;
		
		layoutGetNum.setVisibility(View.GONE) ;
		spGetNum.setVisibility(View.GONE) ;
		layoutBackMoney.setVisibility(View.GONE) ;
		spBackMoney.setVisibility(View.GONE) ;
		layoutConf.setVisibility(View.GONE) ;
		bottomInfoText.setVisibility(View.GONE);
		layoutCancel.setVisibility(View.GONE) ;
		spGotoDate.setVisibility(View.VISIBLE) ;
		layoutPayMethod.setVisibility(View.VISIBLE) ;
	}
	
	/**
	 * 取消订单
	 */
	private void cancelOrder(){
		//调用取消预约接口
		String command = RegisterURL.CMD_CANCELTOGETHERREGISTER ;
		// The request carries the phone number, a sign derived from the session token, the order
		// id and busiType "2".
		Map<String,String> params = new HashMap<String,String>();
		params.put("phoneNumber", UserManager.getInstance().getPhoneNumber());
		params.put("sign", HttpUtils.getSign(UserManager.getInstance().getToken())) ;
		params.put("orderId", urgentRecord.getId()) ;
		params.put("busiType", "2");
		new HttpUtil(this, params, command, true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				// A null response is treated as a network failure; a non-null response with a code
				// other than "0000" changes nothing on screen.
				if (obj != null) {
					JSONObject json = (JSONObject) obj;
					if ( "0000".equals(json.optString("resultCode")) ) {

						ToastUtils.showShort("操作成功!");
						// On success the activity stack is cleared and the order list opens on tab
						// 0 before this screen finishes.
						AppManager.getInstance().finishAllActivity();
						MyOrderActivity.startWithTab(TOrderDetailActivity.this.context, 0);
						setResult(RESULT_OK);
						finish() ;
					}
				} else {
					//网络不给力
					ToastUtils.showShort(getString(R.string.net_error));
				}
			}
		},0).execute() ;
	}

	
	/**
	 * 查询订单
	 * @param orderId
	 */
	private void loadOrder(String orderId) {
		// RequestDao builds the base query from the order id, phone number and signed token;
		// busiType is then set to "2".
		UserManager um = UserManager.getInstance() ;
		String token = um.getToken() ;
		Map<String, String> params = RequestDao.queryPayOrder(orderId,um.getPhoneNumber(),"1",HttpUtils.getSign(token)) ;
		params.put("busiType", "2");
		new HttpUtil(this, params, RegisterURL.QUERYRECORD, true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject json = (JSONObject) obj;
					// Only code "0000" replaces urgentRecord, parsed from the "response" object,
					// and redraws the screen through bindOrder.
					if ( "0000".equals(json.optString("resultCode")) ) {
						urgentRecord = JsonUtil.getInstance().jsonToUrgentOrder(json.optJSONObject("response"));
						bindOrder() ;
					}
				} else {
					//网络不给力
					ToastUtils.showShort(getString(R.string.net_error));
				}
			}
		},0).execute() ;
	}
	
	private void fetchOrderWithUser(){
		// The order is fetched only after loadUser hands back a non-null user; with no user the
		// screen stays as it was.
		UserManager.getInstance().loadUser(2,null, null, new UserLoader.UserLoadCallback() {
			@Override
			public void onUserLoaded(User u) {
				if ( u != null ) {
					//当用户验证通过执行以下操作
					loadOrder(orderId);
				}
			}
		});
	}
	
	@Override
	public String getTitleText() {
		return "陪诊详情" ;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.urgentrecorddetails2;
	}
	
	@Override
	public void initBody() {
		AppManager.getInstance().addActivity(this);;
		// The menu area may be absent from the layout, hence the null check; when present it goes
		// to the order list on tab 1, like back.
		View v = findViewById(R.id.menulayout) ;
		if ( v != null ) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getInstance().finishAllActivity();
					MyOrderActivity.startWithTab(context, 1);
					finish() ;
				}
			}) ;
		}
		
		preferences = PrefsStore.getInstance() ;
		
		totalPriceText = (TextView) findViewById(R.id.totalprize) ;
		orderStatusText = (TextView) findViewById(R.id.ordercongfig) ;
		payNumText = (TextView) findViewById(R.id.paynum) ;
		getNumText = (TextView) findViewById(R.id.getnum) ;
		backMoneyText = (TextView) findViewById(R.id.backmoney) ;
		orderIdText = (TextView) findViewById(R.id.orderid) ;
		patientNameText = (TextView) findViewById(R.id.paitent) ;
		patientIdText = (TextView) findViewById(R.id.paitentcardid) ;
		patientPhoneText = (TextView) findViewById(R.id.phonenum) ;
		hospitalText = (TextView) findViewById(R.id.hospital) ;
		departmentText = (TextView) findViewById(R.id.department) ;
		doctorText = (TextView) findViewById(R.id.doctor) ;
		gotoDateText = (TextView) findViewById(R.id.gotodate) ;
		normalPriceText = (TextView) findViewById(R.id.normalprize) ;
		// Draws the normal price with a strike-through line.
		normalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG) ;
		payMethodText = (TextView) findViewById(R.id.paymethod) ;
		bottomInfoText = (TextView) findViewById(R.id.bottominfo);
		orderStatusText = (TextView) findViewById(R.id.ordercongfig) ;
		
		layoutPay = (LinearLayout) findViewById(R.id.layoutpay) ;
		spPay = (LinearLayout) findViewById(R.id.sppay) ;
		
		layoutGetNum = (LinearLayout) findViewById(R.id.layoutgetnum) ;
		spGetNum = (LinearLayout) findViewById(R.id.spgetnum) ;
		
		layoutBackMoney = (LinearLayout) findViewById(R.id.layoutbackmoney) ;
		spBackMoney = (LinearLayout) findViewById(R.id.spbackmoney) ;
		
		layoutPayMethod = (LinearLayout) findViewById(R.id.layoutpaymethod) ;
		
		layoutConf = (LinearLayout) findViewById(R.id.layoutconf) ;
		
		layoutGotoDate = (LinearLayout) findViewById(R.id.layoutgotodate) ;
		spGotoDate = (LinearLayout) findViewById(R.id.spgotodate) ;
		
		layoutCancel = (LinearLayout) findViewById(R.id.layoutcancel) ;
		btnCancel = (Button) findViewById(R.id.btn_cancl) ;
		btnSubmit = (Button) findViewById(R.id.submit) ;
		
		layoutDoctorLine=(LinearLayout)this.findViewById(R.id.layout_doctor_line);
		layoutDoctor=(LinearLayout)this.findViewById(R.id.layout_doctor);
		
		//得到orderId
		orderId = this.getIntent().getStringExtra("orderId") ;
		// Either extra may be missing; onResume uses the record's id first and falls back to
		// orderId.
		urgentRecord = (UrgentRecord) this.getIntent().getSerializableExtra("data") ;
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds the payment request from the loaded record: busiType 1, the consultation
				// fee, the order id and order type "4", then opens the pay screen.
				RegisterOrder registerOrder = new RegisterOrder();
				registerOrder.setBusiType(1);
				registerOrder.setFee(urgentRecord.getConsultationFee());
				registerOrder.setOrderId(urgentRecord.getId());
				//4：陪诊
				registerOrder.setOrderType("4");
				SelectPayActivity.start(context, registerOrder, null);
			}
		}) ;
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel() ;
			}
		}) ;
		fromPush = this.getIntent().getBooleanExtra("isFromPush", false);
		
		btnRight  = (Button) this.findViewById(R.id.btn_right);
		btnRight.setText("点评");
		btnRight.setVisibility(View.GONE) ;
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddCommentActivity.start(context, urgentRecord.getId());
			   }
		});
		pfLayout = (LinearLayout) findViewById(R.id.pf_layout);
		pfLayout.setVisibility(View.GONE) ;
		pfLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentDetailActivity.start(context, urgentRecord.getId());
			   }
		});
	}
	
	/**
	 * Status "5" shows the full-refund prompt; any other status, or a null record, shows the 80%
	 * prompt. Both confirm through cancelOrder.
	 */
	protected void confirmCancel(){		
		ConfirmDialog2 dialog;
		//判断取消规则
		if (urgentRecord!=null&&"5".equals(urgentRecord.getStatus())) {
			dialog = ConfirmDialog2.create("确定取消订单？将退还全额服务费。", this, new ConfirmDialog2.ConfirmListener() {
				@Override
				public void onCancel() {}
				@Override
				public void onConfirm() {
					cancelOrder() ;
				}
			});
		} else {
			dialog = ConfirmDialog2.create("确定取消订单？有效订单退还80%服务费。", this, new ConfirmDialog2.ConfirmListener() {
				@Override
				public void onCancel() {}
				@Override
				public void onConfirm() {
					cancelOrder() ;
				}
			});
		}
		dialog.show() ;
	}
	
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishAllActivity();
		MyOrderActivity.startWithTab(context, 1);
		finish() ;
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the status after returning from payment or
		// commenting.
		super.onResume();
		
		// A record from the intent or an earlier load takes priority; orderId is used only when no
		// record exists yet.
		if ( urgentRecord != null ) {
			//重新加载数据
			loadOrder(urgentRecord.getId());
		} else if ( orderId != null ) {
			if ( fromPush ) {
				fetchOrderWithUser();
			} else {
				loadOrder(orderId);
			}
		}
	}
}
