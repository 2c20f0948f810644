/*
 * Shows two push-notification switches backed by PrefsStore keys that default to true. Toggling
 * the first stores "isAutoPush" and resumes or stops JPush through the application context.
 * Toggling the second only stores "is_autopush_rec".
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.PrefsStore;

public class PushSettingActivity extends SuperActivity implements View.OnClickListener {
    
    private CheckBox pushCheck;
    private CheckBox pushRec;
    private PrefsStore prefs;
    
    @Override
    public String getTitleText() {
        return "设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_push;
    }

    @Override
    public void initBody() {
        // Registers this screen with AppManager.
        AppManager.getInstance().addActivity(this);
        pushCheck = (CheckBox) findViewById(R.id.cb);
        pushRec = (CheckBox) findViewById(R.id.cb_rec);
        prefs = PrefsStore.getInstance();
        Boolean autoPush = prefs.getBoolean("isAutoPush", true);
        Boolean recPush = prefs.getBoolean("is_autopush_rec", true);
        // The boxes are checked before the listeners are attached, so restoring the saved state
        // does not write prefs or call JPush.
        pushCheck.setChecked(autoPush);
        pushRec.setChecked(recPush);
        pushCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefs.putBoolean("isAutoPush", (isChecked));
				// The preference is written before the JPush call, so the stored value reflects
				// the switch even if the push call changes nothing.
				if(isChecked){
					// 开启通知
	                JPushInterface.resumePush(getApplicationContext());
				}else{
					// 关闭通知
					JPushInterface.stopPush(getApplicationContext());
				}
			}
			
		});
        pushRec.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This switch only records the choice; no push API is called here.
				prefs.putBoolean("is_autopush_rec", isChecked);
			}
		});
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    
}
