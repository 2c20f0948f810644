/*
 * Lists phone numbers in a dialog and places a call to the tapped one after a UIFactory confirm
 * alert. The view and window are set up in the constructor through init, before show. The context
 * must be an Activity, because the call intent is started through a cast.
 */
package com.zalvafen.vhealth.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.utils.MethodUtil;

/*
 * 选择号码对话框
 */
public class ChoosePhoneDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	ListView listView;
	private Context mContext;
	String[] mPhone ;
	private Window window = null;
	private TextView tillte,tishi;

	public ChoosePhoneDialog(Context context, int theme, String[] phone) {
		super(context, theme);
		mContext = context;
		mPhone = phone;
		init(mPhone);
	}

	private void init(String[] offiData) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adapter_choiceoffi);
		tishi=(TextView) findViewById(R.id.tishi);
		tillte=(TextView) findViewById(R.id.tillte);
		tillte.setText("请选择号码");
		listView = (ListView) findViewById(R.id.list1);
		listView.setScrollbarFadingEnabled(true);

		// An empty array shows the tishi hint instead of the list; a null array fails on length.
		if (offiData.length==0){
			listView.setVisibility(View.GONE);
			tishi.setVisibility(View.VISIBLE);
		}else{
			ChoicePhonesDialogAdapter adapter = new ChoicePhonesDialogAdapter(mContext, offiData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		setProperty();
	}

    public void setProperty() {
    	window = getWindow();
    	window.setWindowAnimations(R.style.anim_dialog_style);
		// The width is set to 70% of the phone width, so 1080 px gives 756.
		WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        //宽度为屏幕宽度的70%
        wl.width = (int) (MethodUtil.getPhoneWidth(mContext)*0.7);
        //透明度1
        wl.alpha = 1.0f;
        
        window.setAttributes(wl);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
		// The tapped index supplies the number both as the alert text and for the tel: URI. Either
		// alert choice also dismisses this list dialog.
		UIFactory.createAlertDialog(
				mPhone[which],
				"取消", "拨打",mContext, new UIFactory.DialogCallback() {
					@Override
					public void onConfirmClick() {
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + mPhone[which]);
						intent.setData(data);
						((Activity)mContext).startActivity(intent);
						ChoosePhoneDialog.this.dismiss();
					}

					@Override
					public void onCancelClick() {
						ChoosePhoneDialog.this.dismiss();
					}
				}).show();
		
	}
}
