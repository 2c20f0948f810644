/*
 * Shows a menu of thirteen help topics. initBody binds each row and makes this activity its click
 * listener. onClick turns the id of the tapped row into an index from 0 to 12 and opens
 * MyVipHelpDetailActivity with it under the "type" extra. These indices must stay in step with the
 * switch in MyVipHelpDetailActivity.initBody, which shows one section for each index.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;

public class MyVipHelpActivity extends SuperActivity implements View.OnClickListener {
	
	/**
	 * layout1 to layout13 match type 0 to 12 in onClick, in that order.
	 */
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private LinearLayout layout6;
	private LinearLayout layout7;
	private LinearLayout layout8;
	private LinearLayout layout9;
	private LinearLayout layout10;
	private LinearLayout layout11;
	private LinearLayout layout12;
	private LinearLayout layout13;
	
	@Override
	public void onClick(View view) {
		// The intent is built before the switch, so every click starts the detail screen, even
		// when no case matches.
		Intent intent = new Intent(this, MyVipHelpDetailActivity.class);
		switch (view.getId()) {
		// Example: tapping user_layout sends type 0, which makes the detail screen show
		// layoutvip1.
		case R.id.user_layout:
			intent.putExtra("type", 0);
			break;
		case R.id.patientdata_layout:
			intent.putExtra("type", 1);
			break;
		case R.id.letout_layout:
			intent.putExtra("type", 2);
			break;
		case R.id.myregister_layout:
			intent.putExtra("type", 3);
			break;
		case R.id.mycollect_layout:
			intent.putExtra("type", 4);
			break;
		case R.id.myshop_layout:
			intent.putExtra("type", 5);
			break;
		case R.id.check_layout:
			intent.putExtra("type", 6);
			break;
		case R.id.check_layout1:
			intent.putExtra("type", 7);
			break;
		case R.id.check_layout2:
			intent.putExtra("type", 8);
			break;
		case R.id.check_layout3:
			intent.putExtra("type", 9);
			break;
		case R.id.changepwd_layout:
			intent.putExtra("type", 10);
			break;
		case R.id.check_layout4:
			intent.putExtra("type", 11);
			break;
		case R.id.check_layout5:
			intent.putExtra("type", 12);
			break;
		// An unmatched id adds no extra, and the detail screen's default of 0 then shows the first
		// section.
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.use_info;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		
		// Each row gets this activity as its listener. Adding a row needs a binding here and a
		// case in onClick.
		layout1=(LinearLayout)findViewById(R.id.user_layout);
		layout1.setOnClickListener(this);
		layout2=(LinearLayout)findViewById(R.id.patientdata_layout);
		layout2.setOnClickListener(this);
		layout3=(LinearLayout)findViewById(R.id.letout_layout);
		layout3.setOnClickListener(this);
		layout4=(LinearLayout)findViewById(R.id.myregister_layout);
		layout4.setOnClickListener(this);
		layout5=(LinearLayout)findViewById(R.id.mycollect_layout);
		layout5.setOnClickListener(this);
		layout6=(LinearLayout)findViewById(R.id.myshop_layout);
		layout6.setOnClickListener(this);
		layout7=(LinearLayout)findViewById(R.id.check_layout);
		layout7.setOnClickListener(this);
		layout8=(LinearLayout)findViewById(R.id.check_layout1);
		layout8.setOnClickListener(this);
		layout9=(LinearLayout)findViewById(R.id.check_layout2);
		layout9.setOnClickListener(this);
		layout10=(LinearLayout)findViewById(R.id.check_layout3);
		layout10.setOnClickListener(this);
		layout11=(LinearLayout)findViewById(R.id.changepwd_layout);
		layout11.setOnClickListener(this);
		layout12=(LinearLayout)findViewById(R.id.check_layout4);
		layout12.setOnClickListener(this);
		layout13=(LinearLayout)findViewById(R.id.check_layout5);
		layout13.setOnClickListener(this);
	}

	@Override
	public String setTitle() {
		return "使用帮助";
	}

}
