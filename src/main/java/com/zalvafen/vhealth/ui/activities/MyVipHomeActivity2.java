/*
 * Shows the member screen for the province selected in preferences, choosing between two panels
 * from the server's reply about the user's current package. With a package, it shows the package
 * name, price, valid date, service rows, instructions and, for card members, balance and
 * card-status prompts; without one, it shows the orderable package list, with a second tab for
 * binding a card by number and password. Every network call goes through HttpUtil with a callback
 * that updates views on the reply. onActivityResult re-runs the package query on each return
 * before branching on the request code. provinceId, curSetmeal, the adapter, the measured arrow
 * size w/h and the tab highlight tv_front/startX are shared across these callbacks.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.LanMu;
import com.zalvafen.vhealth.domain.Province;
import com.zalvafen.vhealth.domain.SetMeal;
import com.zalvafen.vhealth.http.tasks.ActAndRealName;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.HttpUtil.CallBack;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.MyVipSetmealAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.UIFactory.DialogCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.YjkAnimationUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员管理
 */
public class MyVipHomeActivity2 extends SuperActivity implements
		OnClickListener {
	/**
	 * Last parsed list of orderable packages; queryAailableSetmeal also hands it to the adapter.
	 */
	private List<SetMeal> shopSetmeal;
	private ListView listview;
	private TextView tv_front;
	private View layout_xms_count, layout_dateline, layout_balance;
	private LinearLayout layout_content, layout_sm_content, layout_sm;
	private LinearLayout headDoctorLayout, headHospitalLayout;
	private MyVipSetmealAdapter adapter;
	/**
	 * Read from preferences in initBody; provinceId changes when a different province is picked
	 * under request code 291, and later list queries and onActivityResult use the new value.
	 */
	private String phoneNumber, pwd, provinceId;
	/**
	 * Taken from the launching intent; together with a "data" extra it decides whether
	 * toLoginReresh closes the screen with RESULT_OK.
	 */
	private boolean isFromTips;
	private EditText edit_vipnum, edit_vippassword, edit_setpassword;
	private View layout_setmeal_list, layout_vip, tab_layout, layout_card_activity;
	private TextView tv_xms_count, tv_price, tv_balance, tv_member_name;
	private TextView tv_dateline, numberTips;
	private View btn_act;
	private View layout_viphelper;
	private View layout_findback;
	private Drawable dr;
	private DisplayImageOptions options;
	private DisplayImageOptions.Builder builder;
	/**
	 * First package in the current-package reply; refreshContent, refreshContentOld and the
	 * instruction toggle dereference it, so they must run only after it is set.
	 */
	private SetMeal curSetmeal;
	/**
	 * avg_width is the first tab header's width, read at click time; startX is where the highlight
	 * currently sits (0 or avg_width) and is passed as the animation start so each slide begins
	 * where the last one ended.
	 */
	private int avg_width = 0;
	private int startX = 0;
	/**
	 * Request codes matched in onActivityResult; the province picker uses the literal 291 instead
	 * of a constant.
	 */
	private static final int TO_CHARGE = 126;
	private static final int TOEDIT_ORDER = 127;
	private static final int TOEDIT_BIND = 128;
	private static final int TO_CHECK = 129;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act:// 激活
			// Binding needs a stored ID card number. Without one, the dialog opens
			// UserInfoActivity under TOEDIT_BIND, and onActivityResult calls toBind after
			// RESULT_OK, reusing the card number and passwords still in the fields.
			if (MethodUtil.getIdCard(spUtil).length() == 0) {
				UIFactory.createAlertDialog(
						getString(R.string.login_tips2),
						this, // 上下文对象
						new DialogCallback() {
							@Override
							public void onConfirmClick() {

								Intent in = new Intent(MyVipHomeActivity2.this,
										UserInfoActivity.class);
								in.putExtra("isFromLogin", true);
								startActivityForResult(in, TOEDIT_BIND);
							}

							@Override
							public void onCancelClick() {
							}
						}).show();
			} else {
				toBind();

			}
			break;
		// 吉林省 卡号充值
		case R.id.accountcharge:
			// On return with RESULT_OK under TO_CHARGE, onActivityResult refreshes the shown
			// balance.
			MethodUtil.startActivity(this, MyVipChargeActivity.class, TO_CHARGE);
			break;
		case R.id.layout_viphelper:
			MethodUtil.startActivity(MyVipHomeActivity2.this, MyVipHelpActivity.class);
			break;
		case R.id.layout_findback:
			MethodUtil.startActivity(MyVipHomeActivity2.this,
					ChangeResetCardPwdActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Passed true when the package query returns "0000" and false on any other reply or on a null
	 * reply.
	 */
	private void setTitleName(boolean vip){
		if(vip){
			tv_title.setText("我的服务");
		}else{
			tv_title.setText("升级会员");
		}
	}

	/**
	 * The title is left empty here and filled by setTitleName once the package query answers.
	 */
	@Override
	public String setTitle() {
		return "";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.my_vip_home;
	}

	@Override
	public void initBody() {
		// The order matters: flags, image options and preferences come first, then view lookups
		// and listeners, and the package query comes last because its callback writes to the views
		// found above.
		AppManager.getInstance().addActivity4(this);
		// Cleared on entry, so onBackPressed opens HomeActivity only if a true is written after
		// this point.
		spUtil.putBoolean("isPayVipSuccess", false);
		this.builder = new DisplayImageOptions.Builder();
		// No stub image, with memory and disk caching; refreshContent uses these options for the
		// service row icons.
		options = builder.showStubImage(0).cacheInMemory().cacheOnDisc()
				.build();
		// All later preference reads go through the PrefsStore singleton.
		spUtil = PrefsStore.getInstance();
		phoneNumber = MethodUtil.getNumber(spUtil);
		pwd = MethodUtil.getPwd(spUtil);
		provinceId = MethodUtil.getDefaultProId(spUtil);
		Intent intent = getIntent();
		isFromTips = intent.getBooleanExtra("isFromTips", false);

		layout_setmeal_list = findViewById(R.id.layout_setmeal_list);
		layout_vip = findViewById(R.id.layout_vip);
		layout_xms_count = findViewById(R.id.layout_xms_count);
		btn_act = findViewById(R.id.btn_act);
		layout_dateline = findViewById(R.id.layout_dateline);
		layout_balance = findViewById(R.id.layout_balance);
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_xms_count = (TextView) findViewById(R.id.tv_xms_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_member_name = (TextView) findViewById(R.id.tv_member_name);
		tv_dateline = (TextView) findViewById(R.id.tv_dateline);
		layout_card_activity = findViewById(R.id.layout_card_activity);
		listview = (ListView) findViewById(R.id.list_view);
		// The header scrolls with the package list and repeats the account label held in
		// numberTips.
		View listviewHeader = View.inflate(mContext, R.layout.vip_number_tips, null);
		listview.addHeaderView(listviewHeader);
		TextView tips = (TextView) listviewHeader.findViewById(R.id.number_tips);
		edit_vipnum = (EditText) findViewById(R.id.edit_vipnum);
		edit_vippassword = (EditText) findViewById(R.id.edit_vippassword);
		edit_setpassword = (EditText) findViewById(R.id.edit_setpassword);
		numberTips = (TextView) findViewById(R.id.number_tips);
		// The label prefers the stored user name, skipping null, empty and the literal text
		// "null"; an 11-character phone number then overrides it in both views.
		if(MethodUtil.getUserName(spUtil)!=null&&MethodUtil.getUserName(spUtil).length()>0&&!"null".equals(MethodUtil.getUserName(spUtil))){
			numberTips.setText(mContext.getString(R.string.vip_number_tips)+MethodUtil.getUserName(spUtil));
			tips.setText(mContext.getString(R.string.vip_number_tips)+MethodUtil.getUserName(spUtil));
		}
		String phoneNumber = MethodUtil.getNumber(spUtil);
		if(phoneNumber.length() == 11){
			tips.setText(mContext.getString(R.string.vip_number_tips)+phoneNumber);
			numberTips.setText(mContext.getString(R.string.vip_number_tips)+phoneNumber);
		}

		// Both panels stay hidden until queryCurrentPackage decides which one to show.
		layout_setmeal_list.setVisibility(View.GONE);
		layout_vip.setVisibility(View.GONE);
		btn_act.setOnClickListener(this);
		tab_layout = findViewById(R.id.tab_layout);
		headDoctorLayout = (LinearLayout) findViewById(R.id.favorite_head_doctor_layout);
		headHospitalLayout = (LinearLayout) findViewById(R.id.favorite_head_hospital_layout);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_sm_content = (LinearLayout) findViewById(R.id.layout_sm_content);
		layout_sm = (LinearLayout) findViewById(R.id.layout_sm);

		headDoctorLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Does nothing when the list is already visible, so tapping the active tab does
				// not re-query. Otherwise it slides the highlight from startX back to 0.
				if (listview.getVisibility() != View.VISIBLE) {
					showList();
					avg_width = findViewById(R.id.favorite_head_doctor_layout)
							.getWidth();
					YjkAnimationUtils.moveFrontBg(tv_front, startX, 0, 0, 0);
					startX = 0;
					tv_front.setText("会员套餐选择");
				}
			}
		});
		headHospitalLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Example: with a 360-pixel tab, the highlight slides from 0 to 360 and startX
				// becomes 360, so a later tap on the first tab slides it from 360 back to 0.
				if (layout_card_activity.getVisibility() != View.VISIBLE) {
					showVipCardAct();
					avg_width = findViewById(R.id.favorite_head_doctor_layout)
							.getWidth();
					YjkAnimationUtils.moveFrontBg(tv_front, startX, avg_width,
							0, 0);
					startX = avg_width;
					tv_front.setText("我要激活");
				}
			}
		});

		// isToOrder false means no request delay, and the login refresh runs only when the
		// province id is "1".
		queryCurrentPackage(MethodUtil.getDefaultProId(spUtil), false);
	}

	/**
	 * Looks the id up in the local cache database, closes it, and returns the first match's name
	 * or null when nothing matches.
	 */
	private String getProvinceNameById(String pid) {
		List<Province> list = MyCacheUtil.getDataBase(mContext).getProvince(pid,
				false);
		MyCacheUtil.closeDataBase();
		return MethodUtil.isListNotNull(list) ? list.get(0).getProvinceName()
				: null;
	}

	/**
	 * Sets the right title button to the current province name with a down-arrow icon only when
	 * the name is non-empty; tapping it opens SelectProvince with request code 291.
	 */
	private void setRightBtn() {
		String name = getProvinceNameById(MethodUtil.getDefaultProId(spUtil));
		if (MethodUtil.isStringNotEmpty(name)) {
			dr = getResources().getDrawable(R.mipmap.icon_downtrangle);
			setRightBtn(name, new OnClickListener() {
				public void onClick(View v) {
					MethodUtil.startActivity(mContext, SelectProvince.class,
							291);
				}
			});
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
			// be set to the intrinsic minimum size or the icon has no size.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			btn_right.setCompoundDrawables(null, null, dr, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every return, whatever the result code, with isToOrder true. It waits 1200 ms
		// and then re-logs in on success, and it still uses the province id from before any change
		// handled below.
		queryCurrentPackage(provinceId, true);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_CHARGE:
				getBalance4Client();
				break;
			case TOEDIT_BIND:
				toBind();
				break;
			case 291:
				// The picker returns a Province under "data". Only a different id renames the
				// button, re-queries without delay and empties the adapter until the new list
				// arrives.
				Province data2 = (Province) data.getSerializableExtra("data");
				if (data2 != null) {
					if (!provinceId.equals(data2.getProvinceId())) {
						btn_right.setText(data2.getProvinceName());
						provinceId = data2.getProvinceId();
						queryCurrentPackage(provinceId, false);
						if (adapter != null) {
							adapter.notifyDataSetChanged(null);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first; HomeActivity is then opened on tab 4 only when a
		// payment success flag was stored during this visit.
		super.onBackPressed();
		Boolean isPaySuccess = spUtil.getBoolean("isPayVipSuccess", false);
		if (isPaySuccess) {
			Intent it = new Intent(this, HomeActivity.class);
			it.putExtra("setCurrentTab", 4);
			startActivity(it);
		}
	}

	/**功能介绍 */
	private void refreshContentOld(List<String> list) {
		// Rebuilds layout_content with one text row per string; a null or empty list leaves the
		// old rows in place. The instruction block is always refreshed afterwards.
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				layout_content.removeAllViews();
				for (int i = 0; i < size; i++) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
							.inflate(R.layout.myvip_jilin_item, null);
					TextView tv_city_name = (TextView) layout.findViewById(R.id.tv_city_name);
					tv_city_name.setText(list.get(i));
					layout_content.addView(layout, i);
				}
			}
		}
		refreshSmContent(curSetmeal.getInstruction());
	}
	/** 显示新套餐服务内容 */
	private int w = 0,h=0;
	private void refreshContent(List<LanMu> list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				layout_content.removeAllViews();
				for (int i = 0; i < size; i++) {
					final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.myvip_service_item, null);
					TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
					final TextView tv_detail = (TextView) layout.findViewById(R.id.tv_detail);
					TextView tv_name_tips = (TextView) layout.findViewById(R.id.tv_name_tips);
					final ImageView toright = (ImageView) layout.findViewById(R.id.toright);
					ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
					// Only the first row measures, and only while w is still 0; the listener
					// removes itself so it fires on a single layout pass.
					if(i==0&&w==0){
						ViewTreeObserver vto = toright.getViewTreeObserver(); 
						vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
						    public void onGlobalLayout() { 
						    	toright.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						        h = toright.getHeight(); 
						    	w = toright.getWidth(); 
						    } 
						});
					}
				
					final LanMu lm = list.get(i);
					ImageLoader.getInstance().displayImage(lm.getPhoto(), iv_icon, options);
					tv_name.setText(lm.getName());
					tv_detail.setText(lm.getContent());
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A row with a content URL opens that page; otherwise a tap toggles
							// its detail text, with the row's tag holding the state (null is
							// collapsed, 1 is expanded).
							if (lm.getContentUrl()!=null&&lm.getContentUrl().length()>0) {
								MethodUtil.openUrl(mContext, lm.getContentUrl(), "");
							} else {
								if (layout.getTag() != null) {//收起
									layout.setTag(null);
									tv_detail.setVisibility(View.GONE);
									toright.getLayoutParams().width = w;
									toright.getLayoutParams().height = h;
									toright.setBackgroundResource(R.mipmap.open_img);
								} else {//展开
									layout.setTag(1);
									tv_detail.setVisibility(View.VISIBLE);
									// Example: an arrow measured as 20×40 becomes 40×20 while
									// expanded and returns to 20×40 when collapsed.
									toright.getLayoutParams().width = h;
									toright.getLayoutParams().height = w;
									toright.setBackgroundResource(R.mipmap.open_down_img);
								}

							}
						}
					});
					layout_content.addView(layout, i);
					// Only the row with this exact name fetches its remaining free-service count
					// (type "3") into its own tip label.
					if("就医小秘书".equals(lm.getName())){
						queryRemainingNumberOfService("3",tv_name_tips);
					}
				}
			}
		}
		// Needs curSetmeal to be set, as showVipInfo guarantees before calling this.
		refreshSmContent(curSetmeal.getInstruction());
	}
	/**功能说明 */
	private void refreshSmContent(List<String> list) {
		// With a null or empty list, the whole instruction section is hidden; otherwise its rows
		// are rebuilt without the compound drawables the row layout carries.
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				layout_sm_content.removeAllViews();
				for (int i = 0; i < size; i++) {
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
							.inflate(R.layout.myvip_jilin_item, null);
					TextView tv_city_name = (TextView) layout
							.findViewById(R.id.tv_city_name);
					tv_city_name.setCompoundDrawables(null, null, null, null);
					tv_city_name.setText(list.get(i));
					layout_sm_content.addView(layout, i);
				}
			}else{
				layout_sm.setVisibility(View.GONE);
			}
		}else{
			layout_sm.setVisibility(View.GONE);
		}
	}

	/** 选项卡获取宽度后,设置滑块 */
	private void toSetMoveTab(String text) {
		// Creates the sliding highlight at the first tab's width and centres it vertically in
		// tab_layout. It is called after a 100 ms post so the tab has been laid out; an earlier
		// call would read a width of 0.
		tv_front = new TextView(mContext);
		tv_front.setBackgroundResource(R.mipmap.tab_on);
		tv_front.setTextColor(getResources().getColor(
				R.color.green));
		tv_front.setText(text);
		tv_front.setGravity(Gravity.CENTER);

		int width = findViewById(R.id.favorite_head_doctor_layout).getWidth();
		LayoutParams param = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the value addRule expects for a verb rule.
		param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		((ViewGroup) tab_layout).addView(tv_front, param);
		showList();
	}

	/**查询可订购套餐 */
	private void queryAailableSetmeal() {
		String urlRecommend = "https://api.service.example:8020/health//quota/queryAvailablePackage.do";
		Map<String, String> shopMap = new HashMap<String, String>();
		shopMap.put("phoneNumber", phoneNumber);
		shopMap.put("provinceId", provinceId);
		// The sign is built from the current time in milliseconds followed by the stored password,
		// encrypted with encryptByPk.
		shopMap.put("sign",
				MethodUtil.encryptByPk(System.currentTimeMillis() + pwd, this));
		new HttpUtil(this, shopMap, urlRecommend, true,
				new HttpUtil.CallBack() {
					public void returnObj(Object obj) {
						LogUtils.i(obj);
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							String retCode = jo.optString("resultCode");
							if ("0000".equals(retCode)) {
								shopSetmeal = JsonUtil.getInstance()
										.getShopSetmeal(jo);
								// The adapter is created on the first successful reply and only
								// refreshed on later ones, with the current province id set before
								// the data either way.
								if (adapter == null) {
									adapter = new MyVipSetmealAdapter(
											mContext, shopSetmeal);
									adapter.setProvinceId(provinceId);
									listview.setAdapter(adapter);
								} else {
									adapter.setProvinceId(provinceId);
									adapter.notifyDataSetChanged(shopSetmeal);
								}
							} else {
								MethodUtil.toast(mContext,
										jo.optString("msg"));
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}

					}
				}, true).execute();
	}

	/** 查询会员状态 */
	private void queryCurrentPackage(final String provinceId, final boolean isToOrder) {
		LogUtils.i("isToOrder:"+isToOrder);
		String url = "https://api.service.example:8020/health//quota/queryCurrentPackage.do";
		Map<String, String> map = RequestDao.queryCurrentPackage(
				MethodUtil.getNumber(spUtil), provinceId,
				MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)));
		long delay=0;
		// After an order, bind or return from another screen, the 1200 ms delay gives the server
		// time to record the change before it is queried.
		if(isToOrder){
			delay = 1200;
		}
		new HttpUtil(this, map, url, true, new CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					String retCode = jo.optString("resultCode");
					if ("0000".equals(retCode)) {
						List<SetMeal> list = JsonUtil.getInstance()
								.getShopSetmeal(jo);
						setTitleName(true);
						// An empty package list still counts as membership for the title, but
						// leaves the previous panel state in place and shows a toast.
						if (MethodUtil.isListNotNull(list)) {
							curSetmeal = list.get(0);
							showVipInfo();
						}else{
							MethodUtil.toast(mContext, "查询套餐内容为空！");
						}
						// After a delayed query, or always for province "1", the user is logged in
						// again so stored user info matches the new membership.
						if(isToOrder||"1".equals(provinceId)){
							toLoginReresh();
						}
					} else {
						setTitleName(false);
						// For a non-member, MethodUtil decides whether an order is pending. A
						// pending SMS order re-queries with the delay, and a pending payment
						// re-queries without it. Cancelling either dialog, or having neither
						// pending, shows the package list.
						if(MethodUtil.isShowSentTIps(spUtil,provinceId)){
							UIFactory
							.createAlertDialog(
									"短信已成功发送，系统正在确认订购信息，是否刷新？",
									mContext, new DialogCallback() {

										@Override
										public void onConfirmClick() {
											queryCurrentPackage(
													provinceId, true);
										}

										@Override
										public void onCancelClick() {
											showSetMealList();
										}

									}).show();
						}else if(MethodUtil.isShowPayTIps(spUtil,provinceId)){
							UIFactory
							.createAlertDialog(
									"已成功支付套餐费用，系统正在确认订购信息，是否刷新？",
									mContext, new DialogCallback() {

										@Override
										public void onConfirmClick() {
											queryCurrentPackage(
													provinceId, false);
										}

										@Override
										public void onCancelClick() {
											showSetMealList();
										}

									}).show();
						}else{
							showSetMealList();
							setTitleName(false);
						}
					}
				} else {
					// A missing reply is treated like a non-member.
					setTitleName(false);
					showSetMealList();
				}
			}

		}, true,delay).execute();
	}

	/** 显示会员信息 */
	protected void showVipInfo() {
		layout_vip.setVisibility(View.VISIBLE);
		layout_setmeal_list.setVisibility(View.GONE);
		// Shows the card-only balance, help and password-recovery rows when the province is "1",
		// the member tag is "2" and the package carries the card flag. Their clicks then go to
		// onClick, and the balance and card status are fetched.
		if (curSetmeal != null) {
			// 功能介绍
			refreshContent(curSetmeal.getProductContentDetails());
			tv_member_name.setText(curSetmeal.getProductSpecName());
			tv_price.setText(curSetmeal.getPriceType());
			String dealine = curSetmeal.getValidDate();
			if (MethodUtil.isStringNotEmpty(dealine)) {
				layout_dateline.setVisibility(View.VISIBLE);
				tv_dateline.setText(curSetmeal.getValidDate());
			} else {
				layout_dateline.setVisibility(View.GONE);
			}

			String tag = MethodUtil.getMemberTag(spUtil);
			// 激活吉林省默认充值选项
			if ("1".equals(provinceId) && "2".equals(tag)&&curSetmeal.getCardFlag()) {
				layout_balance.setVisibility(View.VISIBLE);
				layout_viphelper = findViewById(R.id.layout_viphelper);
				layout_viphelper.setVisibility(View.VISIBLE);
				layout_findback = findViewById(R.id.layout_findback);
				layout_findback.setVisibility(View.VISIBLE);
				findViewById(R.id.accountcharge).setOnClickListener(this);
				layout_viphelper.setOnClickListener(this);
				layout_findback.setOnClickListener(this);
				getBalance4Client();
				getCardInfo();
			} else {
				findViewById(R.id.layout_viphelper).setVisibility(View.GONE);
				layout_balance.setVisibility(View.GONE);
				findViewById(R.id.layout_findback).setVisibility(View.GONE);
			}
			// 激活免费体检卡券
			if ("MGYJK015".equals(curSetmeal.getProductSpecCode())
					|| "MGYJK016".equals(curSetmeal.getProductSpecCode())) {
				View view = findViewById(R.id.layout_tj);
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						toCheckCouponNumber();
					}
				});
			}
			if (MethodUtil.isListNotNull(curSetmeal.getInstruction())) {
				final ImageView toright = (ImageView) layout_sm.findViewById(R.id.imindro);
				// Shares w and h with the service rows, so it measures only if refreshContent has
				// not already done so.
				if(w==0){
					ViewTreeObserver vto = toright.getViewTreeObserver(); 
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
					    public void onGlobalLayout() { 
					    	toright.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
					        h = toright.getHeight(); 
					    	w = toright.getWidth(); 
					    } 
					});
				}
				layout_sm.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (layout_sm.getTag() != null) {
							layout_sm.setTag(null);
							layout_sm_content.setVisibility(View.GONE);
							toright.getLayoutParams().width = w;
							toright.getLayoutParams().height = h;
							toright.setBackgroundResource(R.mipmap.open_img);
						} else {
							// Tag 2 on the content marks it as already rebuilt, so later
							// expansions skip the rebuild; it is set only on the first expansion.
							if(layout_sm_content.getTag()==null){
								refreshSmContent(curSetmeal.getInstruction());
								layout_sm_content.setTag(2);
							}
							layout_sm.setTag(1);
							layout_sm_content.setVisibility(View.VISIBLE);
							toright.getLayoutParams().width = h;
							toright.getLayoutParams().height = w;
							toright.setBackgroundResource(R.mipmap.open_down_img);
						}
					}
				});
			} else {
				layout_sm.setVisibility(View.GONE);
			}

		}
	}

	
	
	/** 查询剩余免费服务次数 */
	private void queryRemainingNumberOfService(String t,final TextView tv_name_tips) {
		// A count above 0 shows "(免费服务剩余N次)"; zero or less hides the label, and a non-"0000" or
		// missing reply leaves the label unchanged.
		String urlRecommend = "https://api.service.example:8020/health//assistant/queryRemainingNumberOfService.do";
		Map<String, String> map = RequestDao.queryRemainingNumberOfService(
				MethodUtil.getNumber(spUtil),
				MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil)),t);
		new HttpUtil(this, map, urlRecommend, false, new HttpUtil.CallBack() {
			public void returnObj(Object obj) {
				if (obj != null) {

					JSONObject jo = (JSONObject) obj;
					String retCode = jo.optString("resultCode");
					if ("0000".equals(retCode)) {
						int num = jo.optInt("response");
						if (num>0) {
							tv_name_tips.setVisibility(View.VISIBLE);
							tv_name_tips.setText("(免费服务剩余" + num+"次)");
						}else{
							tv_name_tips.setVisibility(View.GONE);
						}
					}
				}

			}

		}, true).execute();
	}

	/** 获取余额 */
	private void getBalance4Client() {
		Map<String, String> map = RequestDao.getBalance4Client(phoneNumber,
				MethodUtil.getSigh(this, pwd));
		new HttpUtil(this, map, "https://api.service.example:8020/health//ct/getBalance4Client.do", false,
				new CallBack() {
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							String retCode = jo.optString("resultCode");
							if ("0000".equals(retCode)) {
								// The balance arrives in hundredths. Example: 1234 becomes 12.34
								// and is shown as "12.34元"; format uses the default locale.
								int balance = jo.optInt("response");
								float meney = balance / 100f;
								tv_balance.setText(String.format("%.2f", meney)
										+ "元");
							} else {
								MethodUtil.toast(mContext, jo.optString("msg"));
							}
						} else {
							LogUtils.i(getString(R.string.net_error));
						}

					}
				}).execute();
	}

	/** 显示套餐列表 */
	protected void showSetMealList() {
		layout_vip.setVisibility(View.GONE);
		layout_setmeal_list.setVisibility(View.VISIBLE);
		// On the first call the highlight does not exist yet, so creation is posted 100 ms later
		// and toSetMoveTab then calls showList; on later calls showList runs at once. Either way
		// the orderable list is queried.
		if (tv_front == null) {
			listview.postDelayed(new Runnable() {
				public void run() {
					toSetMoveTab("会员套餐选择");
				}
			}, 100);
		} else {
			showList();
		}
	}

	/** 显示会员套餐选项卡 */
	private void showList() {
		// Re-queries the orderable packages every time the list tab is shown.
		listview.setVisibility(View.VISIBLE);
		layout_card_activity.setVisibility(View.GONE);
		queryAailableSetmeal();
	}

	/** 显示会员卡激活选项卡 */
	private void showVipCardAct() {
		listview.setVisibility(View.GONE);
		layout_card_activity.setVisibility(View.VISIBLE);
	}

	/** 激活绑定 */
	private void toBind() {
		String cardNum = edit_vipnum.getText().toString();
		// The card number and activation password are required. An empty new password falls back
		// to the activation password, and each password is sent as a getSigh signature.
		if (cardNum.length() == 0) {
			MethodUtil.toast(this, "激活卡号不能为空!");
		} else {
			final String pw0 = edit_vippassword.getText().toString();
			if (pw0 == null || pw0.length() == 0) {
				MethodUtil.toast(this, "激活密码不能为空!");
			} else {
				String pw1 = edit_setpassword.getText().toString();
				if (pw1.length() == 0) {
					pw1 = pw0;
				}
				Map<String, String> map = RequestDao.bindingCard4Client(
						phoneNumber, cardNum, MethodUtil.getSigh(this, pw0),
						"1",
						MethodUtil.getSigh(this, pwd),
						MethodUtil.getSigh(this, pw1));

				new HttpUtil(this, map, "https://api.service.example:8020/health//ct/bindingCard4Client.do", true,
						new CallBack() {
							public void returnObj(Object obj) {
								if (obj != null) {
									JSONObject jo = (JSONObject) obj;
									// The server message is shown for success and failure alike;
									// only "0000" triggers the delayed package re-query.
									MethodUtil.toast(mContext,
											jo.optString("msg"));
									String retCode = jo.optString("resultCode");
									if ("0000".equals(retCode)) {
										queryCurrentPackage(MethodUtil.getDefaultProId(spUtil), true);
									}
								} else {
									LogUtils.i(getString(R.string.net_error));
								}
							}
						}).execute();
			}
		}
	}

	private void getCardInfo() {
		Map<String, String> map = RequestDao.active4Client(phoneNumber,
				MethodUtil.getSigh(this, pwd));
		// Sets the sign entry to a signature of the stored password.
		map.put("sign",
				MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
		new HttpUtil(this, map, "https://api.service.example:8020/health//ct/getCardInfo4Client.do", false,
				new CallBack() {
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							if ("0000".equals(jo.optString("resultCode"))) {
								JSONObject joa = jo.optJSONObject("response");
								int name = joa.optInt("realName");
								int act = joa.optInt("status");
								int updatePwd = joa.optInt("updatePwd");
								// status, realName and updatePwd are checked in that order, and a
								// non-zero value means that step is pending; only the first
								// pending step gets a prompt.
								if (act != 0) {
									UIFactory.createAlertDialog("会员卡未激活,是否激活?",
											mContext,
											new DialogCallback() {
												@Override
												public void onConfirmClick() {
													toUpdateInfo(1);
												}

												@Override
												public void onCancelClick() {
												}
											}).show();
								} else if (name != 0) {
									UIFactory.createAlertDialog("会员卡未实名,是否实名?",
											mContext,
											new DialogCallback() {
												@Override
												public void onConfirmClick() {
													toUpdateInfo(2);
												}

												@Override
												public void onCancelClick() {
												}
											}).show();

								} else if (updatePwd != 0) {
									UIFactory
											.createAlertDialog(
													"会员卡未设置密码,是否设置密码?",
													mContext,
													new DialogCallback() {
														@Override
														public void onConfirmClick() {
															MethodUtil
																	.startActivity(
																			mContext,
																			ChangeResetCardPwdActivity.class);
														}

														@Override
														public void onCancelClick() {
														}
													}).show();
								}

							}
						}

					}
				}).execute();
	}

	/**
	 * 1是激活...2是实名
	 */
	private void toUpdateInfo(final int cmd) {
		// cmd 1 activates the card and cmd 2 completes real-name registration; a result of "1"
		// counts as success, and anything else counts as failure.
		ActAndRealName run = new ActAndRealName(mContext, true,
				new HttpUtil.CallBack() {
					public void returnObj(Object obj) {
						if ("1".equals(obj)) {
							if (cmd == 1) {
								MethodUtil.toast(mContext, "激活成功!");
							} else {
								MethodUtil.toast(mContext, "实名成功!");
							}
						} else {
							if (cmd == 1) {
								MethodUtil.toast(mContext, "激活失败!");
							} else {
								MethodUtil.toast(mContext, "实名失败!");
							}
						}

					}

				}, cmd);
		run.execute();
	}

	/**
	 * 重新登录,刷新用户信息
	 */
	private void toLoginReresh() {
		// Logs in again with the MD5 of the stored password, channel "01" and a time-based sign,
		// then stores the returned userName and full user JSON in preferences.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", phoneNumber);
		map.put("password", MethodUtil.getMD5(pwd));
		String pkStr = System.currentTimeMillis() + pwd;
		map.put("channel", "01");
		String sign = MethodUtil.encryptByPk(pkStr, this);
		map.put("sign", sign);
		String url = "https://api.service.example:8020/health//"
				+ "user/login2.do";
		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					String retCode = jo.optString("resultCode");
					if ("0000".equals(retCode)) {
						JSONObject json = jo.optJSONObject("response");
						if (json != null) {
							spUtil.putString("userName", json.optString("userName"));
							spUtil.putString("userInfo", json.toString());
						}
						String flag = MethodUtil.getMemberTag(spUtil);
						// When opened with a "data" extra or from the tips screen, and the member
						// tag is not "0", the screen returns RESULT_OK and closes.
						if ((getIntent().getSerializableExtra("data") != null || isFromTips)&& !"0".equals(flag)) {
							setResult(RESULT_OK);
							finish();
						}
					} else {
						// On a login failure the shared last-login time is set to 1000 before the
						// server message is shown.
						Constant.LASTLOGIN_TIME = 1000;
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
				} else {
					MethodUtil.toast(mContext, "网络故障,请稍候再试!");
				}
			}
		}).execute();
	}
	
	/**检查体检资格*/
	private void toCheckCouponNumber(){
		// On success, the voucher user id, start date, end date and coupon number from the reply
		// are passed to the exam certificate screen; otherwise the server message is logged and
		// shown.
		String url = "https://api.service.example:8020/health//phyCoupon/validatePhyCouponNumber.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		map.put("sign", MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
		new HttpUtil(this, map, url, true, new HttpUtil.CallBack() {
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					String rc = jo.optString("resultCode");
					if ("0000".equals(rc)) {
						JSONObject jsonObject = jo.optJSONObject("response");
						String phyUserId = jsonObject.optString("phyUserId");
						String effDate = jsonObject.optString("effDate");
						String expDate = jsonObject.optString("expDate");
						String couponNumber = jsonObject.optString("couponNumber");
						Intent in = new Intent(mContext,PhysicalExaminationCertificateActivity.class);
						in.putExtra("phyUserId", phyUserId);
						in.putExtra("effDate", effDate);
						in.putExtra("expDate", expDate);
						in.putExtra("couponNumber", couponNumber);
						startActivity(in);
					} else {
						LogUtils.i(jo.optString("msg"));
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
				} else {
					MethodUtil.toast(mContext, getString(R.string.net_error));
				}
			}
		}).execute();
	}
	
}
