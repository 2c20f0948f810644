/*
 * Runs the two-draw setup of an unlock gesture. The first draw is stored as a temporary pattern
 * through LockPatternUtils; the second is checked against it with checkTempPattern, where -1 means
 * the check failed, 0 means a mismatch and any other value saves the pattern. Leaving by the back
 * key or the menu area clears the temporary pattern and writes "is_lockpattern" from the
 * "isFromSetting" extra. On success, all lock-pattern activities registered with AppManager are
 * finished.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.LockPatternUtils;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;

public class SetLockPatternActivity extends Activity  {
	
	/**
	 * Comes from the "isFromSetting" extra; it decides which value "is_lockpattern" gets both when
	 * the user leaves early and when setup succeeds.
	 */
	private boolean fromSetting;
	private PrefsStore preferences ;
	private LinearLayout menuLayout ;
	
	private TextView titleText ;
	
	/**
	 * 解锁标题
	 */
	private TextView lackTitleText ;
	
	/**
	 * 解锁视图
	 */
	private LockPatternView lockPatternView ;
	
	/**
	 * 手势密码保存类
	 */
	private LockPatternUtils patternStore ;
	
	/**
	 * 忘记手势按钮
	 */
	private TextView forgetPatternText ;
	/**
	 * 重设手势按钮
	 */
	private TextView resetPatternText ;
	
	/**
	 * 导航显示布局
	 */
	private RelativeLayout titleLayout ;
	/**
	 * 内容显示布局
	 */
	private LinearLayout contentLayout ;
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back is handled, so the flag and cleanup run once per press; the
		// event is still passed on to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

			// Leaving early stores true when opened from settings and false otherwise.
			if ( fromSetting ) {
				preferences.putBoolean("is_lockpattern",true) ;
			} else {
				preferences.putBoolean("is_lockpattern",false) ;
			}
			// Clearing the temporary pattern keeps an unfinished first draw from being taken as
			// the first draw the next time this screen opens.
			patternStore.clearTempLock() ;
			AppManager.getInstance().finishLockPartternActivity(this);
		}
		
		return super.dispatchKeyEvent(event) ;
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lockpattern) ;
		// Registering here lets finishLockPartternActivity and finishAllLockPartternActivity close
		// this screen later.
		AppManager.getInstance().addLockPartternActivity(this);
		preferences = PrefsStore.getInstance();
		
		// The "is_presshome" flag is reset to false every time this screen is created.
		preferences.putBoolean("is_presshome", false) ;
		
		Intent intent = this.getIntent() ;
		fromSetting = intent.getBooleanExtra("isFromSetting",false) ;
		
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title) ;
		
		contentLayout = (LinearLayout) findViewById(R.id.layoutcon) ;
		
		menuLayout = (LinearLayout) findViewById(R.id.menulayout) ;
		
		titleText = (TextView) findViewById(R.id.tvtitle) ;
		
		lackTitleText = (TextView) findViewById(R.id.tv_lacktitle) ;
		
		forgetPatternText = (TextView) findViewById(R.id.forgetpattern) ;
		
		resetPatternText = (TextView) findViewById(R.id.resetpattern) ;
		
		titleLayout.setVisibility(View.VISIBLE) ;
		
		// Only the title bar is shown; the content section is hidden.
		contentLayout.setVisibility(View.GONE) ;
		
		
		titleText.setText("设置手势密码") ;
		
		lackTitleText.setText("绘制解锁图案") ;
		
		// The menu area does the same exit steps as the back key in dispatchKeyEvent.
		menuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if ( fromSetting ) {
					preferences.putBoolean("is_lockpattern",true) ;
				} else {
					preferences.putBoolean("is_lockpattern",false) ;
				}
				
				patternStore.clearTempLock() ;
				
				AppManager.getInstance().finishLockPartternActivity(SetLockPatternActivity.this);
			}
		}) ;
		
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		// Created before any pattern can be drawn; the listener below and both exit paths rely on
		// it.
		patternStore = new LockPatternUtils();
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			
			@Override
			public void onPatternStart() {
				// Clears the hint as soon as the user starts a new draw.
				lackTitleText.setText("") ;
			}
			
			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				//检索密码
				String storePass = patternStore.getTemLockPaternString();
				// A non-empty stored temporary pattern means this is the second draw; otherwise
				// the draw is treated as the first.
				if (storePass != null && !"".equals(storePass)) {
					// The result code decides the branch: -1 is an error, 0 a mismatch, and any
					// other value a match.
					int result = patternStore.checkTempPattern(pattern);
					//参数获取失败
					if ( result == -1 ) {
						// On an error the temporary pattern is dropped, so the next draw starts
						// again as a first draw.
						patternStore.clearTempLock() ;
						MethodUtil.toast(SetLockPatternActivity.this, "手势控件获取参数异常") ;
					} else {
						//两次不一致，重新设置，清除之前的记录和界面
						if ( result == 0 ) {
							lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							lackTitleText.setTextColor(SetLockPatternActivity.this.getResources().getColor(R.color.red));
							lackTitleText.setText("与上次输入不一致，请重新设置") ;
							// After a mismatch the temporary pattern is cleared, so the next draw
							// is taken as a fresh first draw.
							patternStore.clearTempLock() ;
						} else {//保存密码，清除界面
							// On a match the pattern is saved as the lock pattern and the
							// temporary copy is removed.
							patternStore.saveLockPattern(pattern);
							patternStore.clearTempLock() ;
							//设置成功
							MethodUtil.toast(SetLockPatternActivity.this,"设置成功");
							//重置密码展示控件
						    lockPatternView.clearPattern() ;
							
							// When opened from settings, the lock just saved is cleared again with
							// clearLock and the flag set to false; otherwise the flag is set to
							// true.
							if (fromSetting) {
								//清空手势密码
								patternStore.clearLock() ;
								preferences.putBoolean("is_lockpattern",false) ;
							} else {
								//设置手势密码开关按钮开启
								preferences.putBoolean("is_lockpattern",true) ;
							}
							//清空所有手势密码的Activity
							AppManager.getInstance().finishAllLockPartternActivity();
						}
					}
					
				} else { //第一次绘制，记录图案
					
					//开始记录
					patternStore.saveTempLockPattern(pattern);
					
					// White replaces the red mismatch color so the prompt reads normally again.
					lackTitleText.setTextColor(SetLockPatternActivity.this.getResources().getColor(R.color.white));
					lackTitleText.setText("请再次绘制解锁图案") ;
					//重置密码展示控件
					lockPatternView.clearPattern() ;
				}
				
			}
			
			// Left empty; only the start and the finished pattern are acted on.
			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}
			
			@Override
			public void onPatternCleared() {
				
			}
		});
	}
 
		
	}
