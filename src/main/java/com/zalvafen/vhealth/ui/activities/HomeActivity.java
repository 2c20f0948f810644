/*
 * Runs the app's main screen: a five-tab TabHost whose tabs each host a whole activity, under a
 * shared title bar. The bar's city label, search box, message or scan button and title are shown
 * or hidden depending on the selected tab. onCreate looks up views, builds the tabs, registers on
 * the event bus and registers six broadcast receivers; onDestroy releases the same set, so the two
 * must stay paired. City state moves from preferences into mCurrentArea, changes on a location
 * result or a city pick, and is written back before the label refreshes. Unread counts kept in
 * preferences drive badges on the first and last tabs.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellerex.network.stat.NetStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.location.LocationBusiness.LocationCallBack;
import com.zalvafen.vhealth.business.messages.MessagesBusiness;
import com.zalvafen.vhealth.business.otto.BusProvider;
import com.zalvafen.vhealth.business.otto.LocationEvent;
import com.zalvafen.vhealth.business.otto.common.message.MessageEvent;
import com.zalvafen.vhealth.business.spread.AdActivateBusiness;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.http.tasks.DownloadTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.UpAdvertBehaviorTask;
import com.zalvafen.vhealth.http.tasks.UploadFlowTask;
import com.zalvafen.vhealth.ui.activities.bodycheck.BodyCheckActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.OrderAndCardsActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.search.SearchActivity;
import com.zalvafen.vhealth.ui.fragments.TabHealthFragment;
import com.zalvafen.vhealth.ui.helper.PageSwitcher;
import com.zalvafen.vhealth.ui.widget.CustomTabHost;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.UIFactory.DialogCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnTabChangeListener to keep the title bar and indicators in step with the selected
 * tab, and OnTouchListener to swallow touches on the content layout.
 */
public class HomeActivity extends TabActivity implements OnTabChangeListener ,OnTouchListener
{
	private LinearLayout menulayout, layout_cehuauser,contentLayout,layout_city1,layoutsearch;
	CustomTabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Index of the selected tab, 0 to 4. It matches the numeric tags given to the tab specs, and
	 * both the menulayout click handler and changeTabStyle branch on it.
	 */
	private int currentTabID = 0; // 当前显示的TabID
	/**
	 * tabBadge sits on the first tab's indicator and shows the unread consult count;
	 * tabAskAssisBadge sits on the last tab's indicator and shows the assistant count.
	 */
	MyBadgeView tabBadge,tabAskAssisBadge;
	private DisplayImageOptions.Builder builder;
	private DisplayImageOptions options;
	private Area mCurrentArea;
	
	private City mNativeCity;
	private SelectCityAdapter adapter;

	private TextView tvcity;
	private TextView homeright;
	private TextView tvtitle;
	private PrefsStore spUtil;
	MyRecieve mReceiver;
	private LocationBusiness mLocationBusiness;
	private MessagesBusiness mMessagesBusiness;
	/**
	 * Replaced by the real display height in judgeTab; 854 only holds until then.
	 */
	private int height=854;
	private UMengStatistics.StatisticsTool statisticsTool;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_super);
		registSome(this);
		
		builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		// These options give a stub image of 0 and cache each image in memory and on disk; the
		// adapter uses them for ad pictures.
		options = builder.showStubImage(0)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		initWindow();
		initDatas();
		menulayout = (LinearLayout) findViewById(R.id.menulayout);
		menulayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				// On tab 1 a user who must log in is sent to login; otherwise QR activation opens
				// with request code 257, which onActivityResult turns into the cards page. Tab 0
				// opens message home. On other tabs nothing happens, and changeTabStyle hides the
				// button there anyway.
				if(currentTabID==1){//体检服务
					if(MethodUtil.isNeedLogin()){
						MethodUtil.toLogin(HomeActivity.this);
					}
					else
					{
						Intent intentcard=new Intent(HomeActivity.this,QRCodeActivateActivity.class);
						intentcard.putExtra("isFromHomePage", true);
						startActivityForResult(intentcard, 257);
					}
				}
				else if(currentTabID==0)//蜂值
				{
					statisticsTool.count("INDEX_Information");
					PageSwitcher.switchToMessageHome(HomeActivity.this);
				}				
			}
		});

		contentLayout.setOnTouchListener(this);
		AddTab();
		ImageView imageView= (ImageView) findViewById(R.id.homesearch);
		// setAlpha takes 0 to 255, so 70 leaves the search icon about 27% opaque.
		imageView.getDrawable().setAlpha(70);
		
		// The push service is initialised only when isAutoPush is true or absent.
		Boolean isAutoPush = spUtil.getBoolean("isAutoPush", true);
		if (isAutoPush) {
			JPushInterface.init(getApplicationContext());
		}
		// 将当前的网络状态缓存到SharedPreferences中
		spUtil.putInt("LAST_NETTYPE", MethodUtil.getNetType(this));
		// LAST_NETTYPE is stored just before the connectivity receiver is registered. MyRecieve
		// therefore compares later broadcasts against the network in use at launch and raises no
		// toast while the type is unchanged.
		regBroadcast();		
		// Created last; only click handlers use it, and they run on the main thread after onCreate
		// returns.
		statisticsTool=new UMengStatistics.StatisticsTool(this);
	}
	
	private void registSome(Activity activity) {
		// Registering on the bus lets the @Subscribe methods below receive events; unRegistSome
		// undoes this together with the location and message parts. isAppStart stays true until
		// onDestroy clears it.
		BusProvider.register(activity);
		spUtil = PrefsStore.getInstance();
		spUtil.putBoolean("isAppStart", true);
		AppManager.getInstance().addActivity4(activity);
		mLocationBusiness = LocationBusiness.getInstance();
		mMessagesBusiness = MessagesBusiness.getInstance(this);
		mMessagesBusiness.initDatas(this); // 初始化消息管理器参数
		
		AdActivateBusiness.getInstance(this).uploadGdtActivateStatic(this);
	}
	
	private void initDatas() {
		initCity();
	}

	private void initCity() {
		// The saved area is the reference point: cityChange compares incoming cities against it,
		// and setCityUi shows its name.
		mCurrentArea = MethodUtil.getSharedpreArea(spUtil);			
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On a Back key down, an open popup is closed first, and only when none was closed does
		// the exit dialog appear. Back down always returns true without reaching super; every
		// other event goes through super.
		boolean result = true;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (!Utility.tryToClosePopupWindow(mPopWindow))
				toConfirmExit();
		} else
			result = super.dispatchKeyEvent(event);
		return result;
	}
	
	private void toConfirmDownApp(final Advert ad)
	{
		// The prompt warns about mobile data only when not on Wi-Fi and is_network_tips is on
		// (default true); otherwise it simply asks to download.
		if (!MethodUtil.checkNet(this)) {
			MethodUtil.toast(this, "无可用网络！");
		} else {
			UIFactory
					.createAlertDialog(
							!MethodUtil.isWifi(this)
									&& spUtil.getBoolean("is_network_tips", true) ? "当前使用的是移动网络，有可能产生流量费用，是否下载安装"
									+ ad.getAdName() + "?"
									: "是否下载安装" + ad.getAdName() + "?", "取消",
							"确定", HomeActivity.this,
							new UIFactory.DialogCallback() {
								@Override
								public void onConfirmClick() {
									// Starts the download with the ad's name and URL plus the
									// current time in milliseconds as a string, then reports the
									// tap for this ad with type "cbl".
									DownloadTask task=new DownloadTask(HomeActivity.this,ad.getAdName(), ad.getRelUrl(),""+new Date().getTime());// 下载应用
									task.begin();
									new UpAdvertBehaviorTask(HomeActivity.this,false, ad, "cbl", "1").execute();
								}
								@Override
								public void onCancelClick() {
								}
							}).show();
		}
	}
	

	private void initWindow() {
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		// The title and city views are handed to MyCacheUtil, so code holding that cache can
		// update them directly.
		MyCacheUtil.setTvtitle(tvtitle);

		tvcity = (TextView) findViewById(R.id.tv_city);
		MyCacheUtil.setTvcity(tvcity);

		homeright = (TextView) findViewById(R.id.btn_homeright);
		homeright.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only for a user who must log in, showing a toast and then login; otherwise
				// a tap does nothing. changeTabStyle hides the button when tabs 0, 1, 2 or 4 are
				// selected.
				if(MethodUtil.isNeedLogin())
				{
					MethodUtil.toast(HomeActivity.this, getString(R.string.login_error2));
					MethodUtil.toLogin(HomeActivity.this);
				}
			}
		});

		contentLayout = (LinearLayout)findViewById(R.id.content);
		
		layout_city1=(LinearLayout) findViewById(R.id.layout_weather1);
		layout_city1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择城市
				statisticsTool.count("INDEX_Location");
				// Request code 10 has no branch in onActivityResult. A picked city is applied in
				// onResume through the newSelectCity preference and MyCacheUtil.getSelectcity().
				startActivityForResult(new Intent(HomeActivity.this, SelectCity.class),
						10);
				
			}
		});	// 弹出城市切换界面
		
		layoutsearch = (LinearLayout) findViewById(R.id.layoutsearch);
		layoutsearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				statisticsTool.count("INDEX_Search");
				Intent in =new Intent(HomeActivity.this,SearchActivity.class);
				in.putExtra("searchType", 0);
				in.putExtra("searchFrom", 0);
				startActivity(in);
			}
		});	
	}
	
	private void AddTab() {
		tabHost = (CustomTabHost) this.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// The starting tab comes from the "currentTabID" extra, defaulting to 0. onNewIntent reads
		// a different key, "setCurrentTab".
		currentTabID = getIntent().getIntExtra("currentTabID", 0);
		initTabHost(currentTabID);// 初始化Tab属性
		// The listener is attached only after initTabHost, so selecting a tab during setup never
		// reaches onTabChanged; judgeTab applies the initial style itself.
		tabHost.setOnTabChangedListener(this);// 增加监听
	}
	
	/**
	 * 初始化Tab属性
	 * 
	 * @param currentTabID
	 */
	private void initTabHost(int currentTabID) {
		// Setup with the LocalActivityManager is needed before adding tabs whose content is an
		// Intent. The tags "0" to "4" given below must stay numeric and in index order, because
		// onTabChanged parses them into currentTabID, which changeTabStyle compares with child
		// positions.
		tabHost.setup(getLocalActivityManager());

		// 首页
		TabSpec home = tabHost.newTabSpec("0");
		View homeIndicator = getLayoutInflater().inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) homeIndicator.findViewById(R.id.title))
				.setText(getString(R.string.page_home));
		((ImageView) homeIndicator.findViewById(R.id.icon))
				.setImageResource(R.mipmap.tab1);
		LinearLayout lin1 = (LinearLayout) homeIndicator
				.findViewById(R.id.layoutbada);
		// The badge attaches to the layoutbada container inside the first indicator; onResume and
		// newMsgEventReceiver set its text.
		tabBadge = new MyBadgeView(HomeActivity.this, lin1);
		home.setIndicator(homeIndicator);
		home.setContent(new Intent(this, TabRegisterFragment.class));
		tabHost.addTab(home);

		// 体检服务
		TabSpec check = tabHost.newTabSpec("1");
		View checkIndicator = getLayoutInflater().inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) checkIndicator.findViewById(R.id.title))
				.setText(getString(R.string.page_check));
		((ImageView) checkIndicator.findViewById(R.id.icon))
				.setImageResource(R.mipmap.tab5);
		check.setIndicator(checkIndicator);
		check.setContent(new Intent(this, BodyCheckActivity.class));
		tabHost.addTab(check);

		// 健康百科
		TabSpec health = tabHost.newTabSpec("2");
		View healthIndicator = getLayoutInflater().inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) healthIndicator.findViewById(R.id.title))
				.setText(getString(R.string.page_health));
		((ImageView) healthIndicator.findViewById(R.id.icon))
				.setImageResource(R.mipmap.tab2);
		health.setIndicator(healthIndicator);
		health.setContent(new Intent(this, TabHealthFragment.class));
		tabHost.addTab(health);

		// 精彩活动
		TabSpec activity = tabHost.newTabSpec("3");
		View activityIndicator = getLayoutInflater().inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) activityIndicator.findViewById(R.id.title))
				.setText(getString(R.string.page_activity));
		((ImageView) activityIndicator.findViewById(R.id.icon))
				.setImageResource(R.mipmap.tab3);
		activity.setIndicator(activityIndicator);
		activity.setContent(new Intent(this, com.zalvafen.vhealth.ui.activities.movement.MovementHomeActivity.class));
		tabHost.addTab(activity);

		// 个人中心
		TabSpec user = tabHost.newTabSpec("4");
		View userIndicator = this.getLayoutInflater().inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		((TextView) userIndicator.findViewById(R.id.title))
				.setText(getString(R.string.page_mine));
		((ImageView) userIndicator.findViewById(R.id.icon))
				.setImageResource(R.mipmap.tab4);
		LinearLayout lin4 = (LinearLayout) userIndicator
				.findViewById(R.id.layoutbada);
		// Same as the first tab's badge, but holds the assistant-message count.
		tabAskAssisBadge = new MyBadgeView(HomeActivity.this, lin4);
		user.setIndicator(userIndicator);
		user.setContent(new Intent(this, TabUserFragment.class));
		tabHost.addTab(user);
		
		setCurrentTab(currentTabID);// 设置当前Tab
		
		judgeTab();

	}

	private void judgeTab() {
		// The display height is kept in height and published through MethodUtil.setScreenHeight.
		height = getWindowManager().getDefaultDisplay().getHeight();
		MethodUtil.setScreenHeight(height);
		// Every title gets the base gray color and size 12 (scaled pixels). The first tab's title
		// view is cached in MyCacheUtil. changeTabStyle then overrides color and icon for the
		// selected tab.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			TextView hometextview = (TextView) tabWidget.getChildAt(i)
					.findViewById(R.id.title);
			ColorStateList csl = getResources()
					.getColorStateList(R.color.graydeep);
			if (csl != null) {
				hometextview.setTextColor(csl);
			}
			hometextview.setTextSize(12);
			if (i == 0) {
				
				MyCacheUtil.setTvtab1(hometextview);
			}
		}
		changeTabStyle(currentTabID);
	}

	private void setCurrentTab(int tabIndex) {
		tabHost.setCurrentTab(tabIndex);
	}
	
	private void toConfirmExit() {
		UIFactory.createAlertDialog("确定退出"
				+ getString(R.string.app_name) + "客户端?", "取消", "确定",
				HomeActivity.this, new DialogCallback() {
					@Override
					public void onConfirmClick() {
						// Confirm starts an UploadFlowTask, finishes this activity and calls
						// NetStat.exit(); cancel only dismisses the dialog.
						new UploadFlowTask(HomeActivity.this, false,
								null, true).execute();
						HomeActivity.this.finish();
						NetStat.exit();

					}

					@Override
					public void onCancelClick() {

					}
				}).show();
	}

	@Override
	protected void onResume() {
		changeTabStyle(currentTabID);
		
		// A count above 0 shows the number on the first tab's badge; 0 or a missing key, which
		// defaults to 0, hides it. Example: unReadAskSms = 3 shows "3".
		immessgecount = spUtil.getInt("unReadAskSms", 0);
		if (immessgecount > 0) {
			tabBadge.setText(""+immessgecount);
			tabBadge.show(false);
		}
		else {
			tabBadge.setText(""+immessgecount);
			tabBadge.hide(false);
		}
		askmessgecount = spUtil.getInt("unReadAskSms", 0);
		
		// The last tab's badge follows the same rule, using unReadAskAssis.
		askassismessgecount = spUtil.getInt("unReadAskAssis", 0);
		if (askassismessgecount > 0) {
			tabAskAssisBadge.setText(""+askassismessgecount);
			tabAskAssisBadge.show(false);
		}
		else {
			tabAskAssisBadge.setText(""+askassismessgecount);
			tabAskAssisBadge.hide(false);
		}
		
		// Two delayed calls, at 10 ms and 2000 ms, only log whether the app is reported as
		// showing; they change no state.
		YjkApplication.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LogUtils.i("homeis: %s",MethodUtil.isApplicationShowing(getPackageName(), HomeActivity.this));
				
			}
		}, 10);
		YjkApplication.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LogUtils.i("homeis: %s",MethodUtil.isApplicationShowing(getPackageName(), HomeActivity.this));
				
			}
		}, 2000);

		// A pending pick is applied as a non-located change, saved at once with no dialog. The
		// flag is then cleared so the next resume does not apply it again.
		if(spUtil.getBoolean("newSelectCity", false))
		{
			City city = MyCacheUtil.getSelectcity();
			cityChange(city,false,null);
			spUtil.putBoolean("newSelectCity", false);
		}
		// Location is requested on every resume while is_first_navinhome is true or absent.
		if (spUtil.getBoolean("is_first_navinhome", true))
			locateCity();
		super.onResume();
	}	

	private PopupWindow mPopWindow;

	@Override
	protected void onDestroy() {
		// Clears the flag that registSome set, before the rest of teardown.
		spUtil.putBoolean("isAppStart", false);
		unRegistSome(this);
		super.onDestroy();
		AppManager.getInstance().finishActivity4();
	}

	private void unRegistSome(Activity activity) {
		// mReceiver is nulled after unregistering, so a second call skips it. The other five
		// receivers are unregistered unconditionally, so each must have been registered by
		// regBroadcast, because unregisterReceiver throws IllegalArgumentException for a receiver
		// that is not registered.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		BusProvider.unregister(activity);
		mLocationBusiness.disableLocation();
		mMessagesBusiness.onDestory();
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mHomeKeyEventReceiver);
		unregisterReceiver(newMsgEventReceiver);
		unregisterReceiver(payFinishBroadcastReceiver);
		unregisterReceiver(report2Br);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing "setCurrentTab" extra yields 0, so a new intent without it returns to the
		// first tab.
		currentTabID = intent.getIntExtra("setCurrentTab", 0);
		setCurrentTab(currentTabID);
		LogUtils.i("onNewIntent");
	}

	// ==============================================================TabHost的改变
	@Override
	public void onTabChanged(String tabId) {
		// 更改TabHost样式
		int id = Integer.parseInt(tabId);
		// tabId is the tag given to newTabSpec; a non-numeric tag would make Integer.parseInt
		// throw NumberFormatException.
		currentTabID = id;
		changeTabStyle(currentTabID);
	}

		// ====================================================
		/**
		 * 更改当前Tab，以及其他Tab的对应样式
		 * 
		 * @param tabIndex
		 */
	private void changeTabStyle(int tabIndex) {
		// The selected indicator gets green text, its "_on" icon, a statistics count and that
		// tab's title-bar layout. The others get the normal color and plain icon. Example:
		// tabIndex 2 shows the page_health title and hides the city, menu and search views.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View drawView = tabWidget.getChildAt(i);
			TextView textview = (TextView) drawView.findViewById(R.id.title);
			ImageView imageView = (ImageView) drawView.findViewById(R.id.icon);
			
			if (i == tabIndex) {
				textview.setTextColor(getResources().getColorStateList(
						R.color.green));
				switch (i) {
				case 0:// 首页
					UMengStatistics.count(this, "INDEX_Tab");
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab1_on));
					textview.setText(getString(R.string.page_home));
					// The home tab hides the title text in favour of the city picker, message
					// button and search box.
					tvtitle.setVisibility(View.GONE);
					layout_city1.setVisibility(View.VISIBLE);
					menulayout.setVisibility(View.VISIBLE);
					layoutsearch.setVisibility(View.VISIBLE);
					menulayout.setBackgroundResource(R.drawable.btn_msg_selector);
					homeright.setVisibility(View.GONE);
					break;
				case 1://体检服务
					UMengStatistics.count(this, "PHY_Tab");
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab5_on));
					tvtitle.setText(getString(R.string.page_check));
					tvtitle.setVisibility(View.VISIBLE);
					layout_city1.setVisibility(View.VISIBLE);				
					menulayout.setVisibility(View.VISIBLE);
					// The menu button becomes a scan button here; the later setBackgroundResource
					// call is the one left in effect.
					menulayout.setBackgroundResource(R.mipmap.btn_scan);				
					layoutsearch.setVisibility(View.GONE);
					homeright.setVisibility(View.GONE);
					menulayout.setVisibility(View.VISIBLE);
					menulayout.setBackgroundResource(R.mipmap.icon_white_scan);				
					break;
				case 2://健康百科
					UMengStatistics.count(this, "POH_Tab");
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab2_on));
					tvtitle.setText(getString(R.string.page_health));
					tvtitle.setVisibility(View.VISIBLE);
					layout_city1.setVisibility(View.GONE);				
					menulayout.setVisibility(View.GONE);
					layoutsearch.setVisibility(View.GONE);
					homeright.setVisibility(View.GONE);
					break;
					
				case 3://精彩活动
					// Unlike the other branches, this one leaves homeright's visibility as it was.
					UMengStatistics.count(this, "ACTIVITY_Tab");
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab3_on));
					tvtitle.setText(getString(R.string.page_activity));
					tvtitle.setVisibility(View.VISIBLE);
					layout_city1.setVisibility(View.GONE);				
					menulayout.setVisibility(View.GONE);
					layoutsearch.setVisibility(View.GONE);
					break;
				case 4:
					UMengStatistics.count(this, "PC_Tab");
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab4_on));
					tvtitle.setText(getString(R.string.page_mine));
					tvtitle.setVisibility(View.VISIBLE);
					layout_city1.setVisibility(View.GONE);				
					menulayout.setVisibility(View.GONE);
					layoutsearch.setVisibility(View.GONE);
					homeright.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			} else {
				textview.setTextColor(getResources().getColorStateList(
						R.color.tabnormal));
				switch (i) {
				case 0:
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab1));
					
					break;
				case 1:
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab5));
					break;
				case 2:
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab2));
					break;
				case 3:
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab3));
					break;
				case 4:
					imageView.setImageDrawable(getResources().getDrawable(
							R.mipmap.tab4));
					break;

				default:
					break;
				}
			}
		}
	}

	// 按下事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch delivered to contentLayout's listener.
		return true;
	}
	
	// 获取广告推广列表
	private void getAD(String type) {
		// The request carries the saved province and city ids, the advert type and the picture
		// type. A resultCode of "0000" is treated as success, and a non-empty list replaces the
		// adapter's data only when the adapter exists. A null response, any other code or an empty
		// list leaves the adapter unchanged.
		String proId = MethodUtil.getDefaultProId(spUtil);
		String url="https://service.example:8020/health//advert/queryAdvertModule.do";
		Map<String, String> map=new HashMap<String, String>();
		map.put("provinceId", proId);
		map.put("advertType", type);
		map.put("cityId", "" + MethodUtil.getSharedpreArea(spUtil).getCityId());
		map.put("picType", MethodUtil.getpicType(spUtil));
		
		new HttpUtil(this, map,url, false,new HttpUtil.CallBack() {
			
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {	
						List<Advert> adList = JsonUtil.getInstance()
								.jsonToAdvert(jo);
						if (adList.size() > 0 && adapter != null)
						{
							adapter.notifyDataSetChanged(adList);
						}
					}
				}
			}
			
		},true).execute();
	}
	

	/**
	 * Rows are Advert items, each showing a name and image. Tapping a row launches the ad's app
	 * package, or offers to download the app when it cannot be launched.
	 */
	class SelectCityAdapter extends BaseAdapter {
	    private List<Advert> hospitals;
		private LayoutInflater inflater;
		private Context context;

		public SelectCityAdapter( List<Advert> hospitals,
				Context context) {
			this.hospitals = hospitals;
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends without notifying the view, and needs a non-null list from the constructor.
		 */
		public void addItems(List<Advert> list) {
			this.hospitals.addAll(list);
		}

		@Override
		public int getCount() {
			// A null list counts as empty. getItem and getView do not check for null, relying on
			// positions below getCount.
			return hospitals == null ? 0 : hospitals.size();
		}

		@Override
		public Object getItem(int position) {
			return hospitals.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Swaps in the given list reference, then triggers BaseAdapter's refresh.
		 */
		public void notifyDataSetChanged(List<Advert> hospitals){
			this.hospitals = hospitals;
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Advert hospital = hospitals.get(position);
			Holder holder;
			// New rows inflate app_item and keep their views in a Holder set as the tag; recycled
			// rows read the Holder back instead of searching the layout again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_item, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.im = (ImageView) convertView.findViewById(R.id.appimage);
				holder.hotpitalName = (TextView) convertView
						.findViewById(R.id.tvappname);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.hotpitalName.setText(hospital.getAdName());
			// An image is requested only for a non-empty picUrl, through the shared ImageLoader
			// with the cached options.
			if(hospital.getPicUrl()!=null&&hospital.getPicUrl().length()>0)
			{
				ImageLoader.getInstance().displayImage(hospital.getPicUrl(), holder.im,options);
			}
			
			
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!MethodUtil.launch(hospital.getPackageName(),
							HomeActivity.this)) {
						toConfirmDownApp(hospital);
					}
				}
			});
			return convertView;
		}

		class Holder {
			TextView hotpitalName;
			ImageView im;
		}
	}
	
	// 蜂值文章 -> 显示未读消息的数量
	private int immessgecount = 0;
	private int askmessgecount = 0;
	private int askassismessgecount = 0;
	/**
	 * Shared by mBroadcastReceiver and its filter in regBroadcast.
	 */
	final private String ACTION_NAME = "REFRESHAD";
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A REFRESHAD broadcast reloads ads of type "cbl".
			if (intent.getAction().equals(ACTION_NAME)) {
				getAD("cbl");// 获取广告推广
			}
		}
	};

	/**
	 * 处理页面主动选择的城市，定位时的广播
	 */
	@Subscribe
	public void cityChange(LocationEvent event) {
		// This handler only redraws the label from mCurrentArea. That is why saveCityAndRefresh
		// reloads mCurrentArea before calling sendLocationNotification.
		setCityUi();
	}
	
	public void locateCity() {
		mLocationBusiness.toNav(new LocationCallBack() {
			@Override
			public void onPrepare() {

			}

			@Override
			public void onFinish(City dataBaseCity, City navCity) {
				// The database city is kept in mNativeCity and handled as a located change, with
				// the navigation city supplying the province name.
				mNativeCity = dataBaseCity;
				cityChange(dataBaseCity,true,navCity);
			}
		});
	}
	
	private void cityChange(City dataBaseCity,boolean isLocate,City navCity)
	{
		// A null city is ignored, and an empty province name is filled from navCity. A city id
		// equal to mCurrentArea's is only logged. A different id opens the switch dialog for a
		// located city, or is saved at once for a picked one. Example: current city 10 and located
		// city 20 show the dialog.
		if (dataBaseCity != null) 
		{
			if(TextUtils.isEmpty(dataBaseCity.getProvinceName())&&navCity!=null)
			{
				dataBaseCity.setProvinceName(navCity.getProvinceName());
			}
			if (mCurrentArea.getCityId() == dataBaseCity.getCityId()) {
				LogUtils.i("当前城市无改变!");
			} else {
				if(isLocate)
					toShowSwitchCity(navCity == null ? null : navCity.getProvinceName(), dataBaseCity);
				else
					saveCityAndRefresh(dataBaseCity);
			}
		}
	}
	
	/**
	 * 打开选择城市框
	 * */
	private void toShowSwitchCity(String addr, final City city) {
		// The dialog appears only while need_show_city is true (default) and the activity is not
		// finishing. Either button sets the flag false, so the prompt appears once until the
		// preference is reset. The message joins the province name, when known, with the city
		// name.
		if (spUtil.getBoolean("need_show_city", true)
				&& !isFinishing()) {
			UIFactory.createAlertDialog("当前定位为"
					+ (addr == null ? "" : addr) + city.getCityName()
					+ ",是否切换城市?", HomeActivity.this,
					new DialogCallback() {
						@Override
						public void onConfirmClick() {
							spUtil.putBoolean(
									"need_show_city", false);
							MyCacheUtil.NavCity = city;
							saveCityAndRefresh(city);
						}

						@Override
						public void onCancelClick() {
							spUtil.putBoolean(
									"need_show_city", false);
						}
					}).show();
		}
	}
	
	private void saveCityAndRefresh(City city)
	{

		// The province id is saved on its own; the Area holds only the city id and name.
		// mCurrentArea is then read back from preferences, so it matches exactly what was stored.
		MethodUtil.saveDefaultProId(spUtil, city.getProvinceId());
		Area area = new Area();
		area.setCityId(city.getCityId());
		area.setCityName(city.getCityName());
		MethodUtil.saveSharedPreArea(spUtil, area);
		LogUtils.i("保存城市成功!");
		mCurrentArea = MethodUtil.getSharedpreArea(spUtil);
		// 1.更新主页UI
		mLocationBusiness.sendLocationNotification();

	}
	
	private void setCityUi() {
		if (tvcity != null) {
			tvcity.setText(mCurrentArea.getCityName());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch that closes a popup is consumed and reaches no view; otherwise normal dispatch
		// runs.
		return Utility.tryToClosePopupWindow(mPopWindow)
				|| super.dispatchTouchEvent(ev);
	}
	
	@Subscribe
	public void notifyNewMessage(MessageEvent event) {
		// The message button switches to its new-message selector while the event reports new home
		// messages, and back to the normal one otherwise.
		if(event.isHasHomeNewMsg())
		{
			menulayout.setBackgroundResource(R.drawable.btn_newmsg_selector);
		}
		else
		{
			menulayout.setBackgroundResource(R.drawable.btn_msg_selector);
		}
	}
	
	private BroadcastReceiver newMsgEventReceiver=new BroadcastReceiver() {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// ASKDOCHASNEWMSG shows the first badge with the stored count, and ASKHASREDMSG hides
			// it. ASKASSISHASNEWMSG shows the last badge only when its count is above 0, and
			// ASKASSISHASREDMSG hides it. CHANGETAB selects tab 1.
			String action = intent.getAction();	
			
			if(action.equals("ASKDOCHASNEWMSG"))
			{  
				//我的咨询：医生叫号消息
				immessgecount = spUtil.getInt("unReadAskSms", 0);
				tabBadge.setText(immessgecount+"");	
				tabBadge.show(true);
			}
			 else if(action.equals("ASKHASREDMSG"))
			 {
				 if(tabBadge!=null&&tabBadge.isShown()){
					tabBadge.hide(true);
				 }
			 }else if(action.equals("ASKASSISHASNEWMSG"))
			 {
				//我的咨询：助手消息
				 askassismessgecount = spUtil.getInt("unReadAskAssis", 0);
				if(askassismessgecount>0){
					tabAskAssisBadge.setText(""+askassismessgecount);
					tabAskAssisBadge.show(true);
				}
				
			 }
			else if (action.equals("ASKASSISHASREDMSG"))
			 {
				 if(tabAskAssisBadge!=null&&tabAskAssisBadge.isShown()){
					tabAskAssisBadge.hide(false);
				 }
			 }
			else if (action.equals("CHANGETAB")) {
				setCurrentTab(1);//切换到体检服务
			}
		}
	};
	
	private BroadcastReceiver payFinishBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		 // After a payFinish broadcast, tab 1 is selected and AppManager finishes its check
		 // activities.
		 setCurrentTab(1);
		 AppManager.getInstance().finishCheckActivities();
		}
	};
	private BroadcastReceiver report2Br=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		 // Same as payFinish, but returns to tab 0.
		 setCurrentTab(0);
		 AppManager.getInstance().finishCheckActivities();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK for request 257, opening OrderAndCardsActivity on its
		// BCCardsFragment tab.
		if (resultCode == RESULT_OK) {
			if (requestCode == 257) {
				Intent intent = new Intent(HomeActivity.this,
						OrderAndCardsActivity.class);
				intent.putExtra("tabName", "BCCardsFragment");
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * Registers six receivers: connectivity, REFRESHAD, the five message actions,
	 * close-system-dialogs, payFinish and report2Br. unRegistSome must release exactly these.
	 */
	private void regBroadcast() {
		mReceiver = new MyRecieve();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mReceiver, mFilter);
				
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		IntentFilter newMsgFilter=new IntentFilter();
		newMsgFilter.addAction("ASKDOCHASNEWMSG");
		newMsgFilter.addAction("ASKHASREDMSG");
		newMsgFilter.addAction("ASKASSISHASNEWMSG");
		newMsgFilter.addAction("ASKASSISHASREDMSG");
		newMsgFilter.addAction("CHANGETAB");
		registerReceiver(newMsgEventReceiver, newMsgFilter); //注册消息广播
		
		IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeKeyEventReceiver,homeKeyFilter);
		
		IntentFilter payFilter=new IntentFilter();
		payFilter.addAction("payFinish");
		registerReceiver(payFinishBroadcastReceiver, payFilter);
		
		IntentFilter reportFilter=new IntentFilter();
		reportFilter.addAction("report2Br");
		registerReceiver(report2Br, reportFilter);
		
	
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {  
	    String SYSTEM_REASON = "reason";
	    String SYSTEM_HOME_KEY = "homekey"; // home key  
	    String SYSTEM_HOME_KEY_LONG = "recentapps"; // long home key  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        // The system sends this action with a "reason" extra. "homekey" sets is_presshome,
	        // while "recentapps" and any other reason change nothing.
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	            String reason = intent.getStringExtra(SYSTEM_REASON);  
	            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
	            	spUtil.putBoolean("is_presshome", true);
	            }  
	            else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG))
	            {
	            	
	            }
	        }  
	    }  
	};  
	
	class MyRecieve extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtils.i("收到广播：%s", action);
				// 在首页才进行网络状态提示
				if(MethodUtil.isApplicationShowing(getPackageName(), context))
				{
					// When the app is not showing, neither a toast nor an update of LAST_NETTYPE
					// happens. Otherwise the new type is compared with the stored one, which
					// defaults to -1. On a change, a toast names the type (0 none, 1 mobile, 2
					// Wi-Fi) if is_network_tips is on, and the new type is stored even with tips
					// off. Example: stored 2, now 1 gives the mobile toast and stores 1.
					int lastNettype = spUtil.getInt("LAST_NETTYPE", -1);
					int netType = MethodUtil.getNetType(context);
					// 如果网络状态发生变化
					if (netType != lastNettype) {
						boolean isTips = spUtil.getBoolean("is_network_tips",
								true);
						if (isTips) {
							if (netType == 0)
								MethodUtil.toast(context, "当前无可用网络！");
							else if (netType == 2)
								MethodUtil.toast(context, "当前使用的是WIFI网络");
							else if (netType == 1)
								MethodUtil.toast(context, "当前使用的是移动网络");
						}
						// 将新网络改变为"上次网络"
						spUtil.putInt("LAST_NETTYPE", netType);
					}
				}
				
			}
		}
	}
}
