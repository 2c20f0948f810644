/*
 * Asks the user to redraw the current unlock pattern before allowing a new one to be set.
 * LockPatternUtils.checkPattern judges each finished pattern: -1 shows a toast about bad
 * parameters, 0 marks the pattern wrong in red, and any other value opens SetLockPatternActivity
 * and closes this screen. The "isFromSetting" flag received here is passed on unchanged. The
 * screen registers with AppManager and closes through it on the back key or a tap on the menu
 * area.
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

import java.util.List;

public class ResetLockPatternActivity extends Activity {

	protected TextView titleView;  //标题
	protected TextView lackTitleView;  //提示
	protected TextView forgetView; //忘记密码
	protected TextView resetView;   //重新设置密码

	private LockPatternView lockPatternView;

	private LockPatternUtils patternHelper;
	private boolean fromSetting;

	private LinearLayout contentLayout, menuLayout;

	private RelativeLayout titleLayout;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the back key closes the screen through AppManager; the event still
		// goes to super, so default back handling runs as well.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			AppManager.getInstance().finishActivity(this);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.lockpattern);
		AppManager.getInstance().addActivity(this);

		// Not used on this screen except to forward it to SetLockPatternActivity.
		fromSetting = getIntent().getBooleanExtra("isFromSetting", false);

		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		contentLayout = (LinearLayout) findViewById(R.id.layoutcon);
		menuLayout = (LinearLayout) findViewById(R.id.menulayout);
		titleView = (TextView) findViewById(R.id.tvtitle);
		lackTitleView = (TextView) findViewById(R.id.tv_lacktitle);
		forgetView = (TextView) findViewById(R.id.forgetpattern);
		resetView = (TextView) findViewById(R.id.resetpattern);

		titleLayout.setVisibility(View.VISIBLE);
		// Only the title bar and the pattern area are used here; the content layout stays hidden.
		contentLayout.setVisibility(View.GONE);
		titleView.setText("修改手势密码");
		lackTitleView.setText("请确认您的初始解锁图案");
		menuLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				AppManager.getInstance().finishActivity(ResetLockPatternActivity.this);
			}

		});



		
		//手势控件初始化
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		patternHelper = new LockPatternUtils();
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				// Clears the previous hint or error text when a new attempt begins. The red color
				// set on a wrong attempt stays, so later hints also show in red.
				lackTitleView.setText("");
			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				//检测手势状态
				int flag = patternHelper.checkPattern(pattern);
				// -1 from checkPattern means the check itself failed, as opposed to 0 for a
				// mismatch.
				if (flag != -1) {
					if (flag == 0) {
						//密码错误
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						lackTitleView.setTextColor(getResources()
								.getColor(R.color.red));
						lackTitleView.setText("手势密码错误");
					} else {
						// On a match the next screen starts first and this one is closed after, so
						// the reset flow never goes back to the confirm step.
						Intent i = new Intent(ResetLockPatternActivity.this,
								SetLockPatternActivity.class);
						i.putExtra("isFromSetting", fromSetting);
						startActivity(i);
						
						AppManager.getInstance().finishActivity(ResetLockPatternActivity.this);
					}
				} else {
					MethodUtil.toast(ResetLockPatternActivity.this, "手势控件获取参数异常");
				}
			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}

			@Override
			public void onPatternCleared() {
				
			}
		});
	}

}
