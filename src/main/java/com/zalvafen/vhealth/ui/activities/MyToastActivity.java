/*
 * Hosts two message tabs, user messages (tag "0") and system messages (tag "1", with busiType
 * "1"), and shows unread dots on their labels. Two PrefsStore flags drive this: hasNewUserMessage
 * picks the first tab and shows its dot, and hasNewPublicInfo shows the second tab's dot. Opening
 * the system tab clears hasNewPublicInfo and hides its dot. A "USERTOASTMSG" broadcast clears
 * hasNewUserMessage and hides the user dot. onCreate must choose the start tab before initTabHost,
 * which selects that tab and creates the dots through judgeTab and changeTabStyle.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.ui.widget.CustomTabHost;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

public class MyToastActivity extends TabActivity implements TabHost.OnTabChangeListener {

	private PrefsStore spUtil;
	CustomTabHost tabHost;
	private TabWidget tabWidget;

	private MyBadgeView tabBadge;
	private MyBadgeView tabBadge1;
	/**
	 * Overwritten in onCreate before first use; after that it tracks the tab the user picks.
	 */
	private int currentTabID = 1;
	private int height = 854;
	private int circlesize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spUtil = PrefsStore.getInstance(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_register);
		// Scales 15 against 1080 for the value from getWidth, with integer division. For example,
		// 720 gives 720*15/1080 = 10.
		circlesize = MethodUtil.getWidth(this) * 15 / 1080;
		MethodUtil.processTitle("消息列表", this);
		AppManager.getInstance().addActivity2(this);
		View leftView = findViewById(R.id.menulayout);
		if (leftView != null)
			leftView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// whole life of this activity.
		regBroadcast();
		currentTabID =getCurrentTabID();
		tabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// 调用设置按钮
		initTabHost();
		if(spUtil.getBoolean("hasNewUserMessage",false)){
			// tabBadge already exists here, because initTabHost ran changeTabStyle, which creates
			// both dots.
			tabBadge.show(true);
		}

		// When the start tab is 1, setCurrentTab has already cleared hasNewPublicInfo, so the
		// system dot shows only when the screen opens on the user tab.
		if(spUtil.getBoolean("hasNewPublicInfo",false)&&currentTabID!=1){
			tabBadge1.show(true);
		}
		// Attached after the first tab selection, so that selection does not reach onTabChanged;
		// setCurrentTab repeats the flag handling for that case.
		tabHost.setOnTabChangedListener(this);

	}

	/**
	 * Returns 0 only when hasNewUserMessage is set; the other two branches both give 1, so
	 * hasNewPublicInfo does not change the result.
	 */
	private int  getCurrentTabID(){
		int  tempid=0;
		if( spUtil.getBoolean("hasNewUserMessage",false)){
			tempid=0;
		}else if(spUtil.getBoolean("hasNewPublicInfo",false)){
			tempid=1;
		}else{//都没有，显示系统消息tab
			tempid=1;
		}
		return tempid;
	}
	/**
	 * tab切换时运行
	 */
	@Override
	public void onTabChanged(String tabId) {
		// The tab tags are "0" and "1", so they parse straight to the tab index that
		// changeTabStyle expects.
		int id = Integer.parseInt(tabId);
		currentTabID = id;
		changeTabStyle(currentTabID);

	}

	/**
	 * Restyles every tab label and marks index id as selected; selecting tab 1 also hides its dot
	 * and clears hasNewPublicInfo.
	 */
	private void changeTabStyle(int id) {
		if(id==1){
			if (tabBadge1!= null && (tabBadge1.isShown())) {
				tabBadge1.hide(true);
			}
			spUtil.putBoolean("hasNewPublicInfo",false);
		}
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			View drawView = (LinearLayout) tabWidget.getChildAt(i);
			TextView textview = (TextView) drawView.findViewById(R.id.tv_tab);
			// The dots are created once, on the first call, and bound to the labels of tab 0 and
			// tab 1; later calls reuse them.
			if (i == 0 && tabBadge == null) {
				tabBadge = new MyBadgeView(MyToastActivity.this, textview);
				tabBadge.setWidth(circlesize);
				tabBadge.setHeight(circlesize);
			}
			if (i ==1&& tabBadge1 == null) {
				tabBadge1 = new MyBadgeView(MyToastActivity.this, textview);
				tabBadge1.setWidth(circlesize);
				tabBadge1.setHeight(circlesize);
			}

			drawView.setBackgroundDrawable(null);

			// Child index equals tab index because initTabHost adds the tabs in order.
			if (i == id) {
				textview.setTextColor(getResources().getColorStateList(R.color.greendeep));
				textview.setBackgroundResource(R.mipmap.tab_on);
			} else {
				textview.setTextColor(getResources().getColorStateList(R.color.blackgray));
				textview.setBackgroundResource(R.mipmap.tab_);
			}
		}
	}

	/**
	 * 初始化标签
	 */
	public void initTabHost() {
		LogUtils.i("initTabHost");
		// 初始化TabWidget
		tabHost.setup(getLocalActivityManager());
		// 用户消息
		TabHost.TabSpec home = tabHost.newTabSpec("0");
		home.setIndicator(createTabView("用户消息"));
		Intent intent = new Intent(this, MyUserToastListActivity.class);
		home.setContent(intent);
		tabHost.addTab(home);

		// 系统消息
		TabHost.TabSpec around = tabHost.newTabSpec("1");
		around.setIndicator(createTabView("系统消息"));
		intent = new Intent(this, MyToastListActivity.class);
		intent.putExtra("busiType", "1");
		around.setContent(intent);

		tabHost.addTab(around);

		// 设置开始页
		setCurrentTab(currentTabID);
		judgeTab();

	}

	/**
	 * 创建标签视图
	 *
	 * @param title 标签文字
	 */
	private View createTabView(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.main2tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(title);
		return view;
	}

	/**
	 * 设置各标签的文字样式和背景，并刷新当前标签样式
	 */
	public void judgeTab() {

		height = getWindowManager().getDefaultDisplay().getHeight();

		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			TextView hometextview = null;
			hometextview = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tv_tab);
			// A radius of 0 removes any text shadow.
			hometextview.setShadowLayer(0, 0, 0, Color.BLACK);
			ColorStateList csl = null;
			csl = getResources().getColorStateList(R.color.graydeep);
			if (csl != null)
				hometextview.setTextColor(csl);
			// setTextSize(float) uses scaled pixels, so this sets 14sp.
			hometextview.setTextSize(14);
		}
		View homeView = tabWidget.getChildAt(0);
		homeView.setBackgroundDrawable(null);

		View aroundView = tabWidget.getChildAt(1);
		aroundView.setBackgroundDrawable(null);
		// Applied last so the selected colors override the gray set in the loop above.
		changeTabStyle(currentTabID);
	}

	

	public void setCurrentTab(int index) {
		if (index == 1) {
			if (tabBadge1!= null && (tabBadge1.isShown())) {
				tabBadge1.hide(true);
			}
			spUtil.putBoolean("hasNewPublicInfo",false);
		}
		tabHost.setCurrentTab(index);

	}


    private BroadcastReceiver newMsgEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// The filter admits only this action, so getAction is not null here.
        	if (intent.getAction().equals("USERTOASTMSG")) {
                   if(tabBadge!= null && tabBadge.isShown()){
                	   tabBadge.hide(true);
                   }
                   spUtil.putBoolean("hasNewUserMessage",false);
			}
        }
    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMsgEventReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void regBroadcast() {

		IntentFilter newMsgFilter = new IntentFilter();
		newMsgFilter.addAction("USERTOASTMSG");
		registerReceiver(newMsgEventReceiver, newMsgFilter);
	}

}
