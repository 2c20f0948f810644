/*
 * Builds a general two-button dialog around a content view from the caller, with an optional
 * title, and passes button taps to a UIFactory.DialogCallback. All views are created in the
 * constructor through init, so the getters, setTitle and the hide methods work right after
 * construction. dimissTitle and dimissLeftBtn return the dialog for chaining.
 */
package com.zalvafen.vhealth.ui.widget;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.utils.MethodUtil;

/**
 * 通用对话框
 */
public class GeneralDialog extends Dialog {

	private UIFactory.DialogCallback diaCallBack;
	private Window window = null;
	private Button btnLeft;
	private Button btnRight;
	private TextView mTvTitle;
	private Context mContext;
	private String title, left, right;

	public GeneralDialog(Context context, int theme,UIFactory.DialogCallback callBack,String title, View contentView,String leftButtonText,String rightButtonText) {
		super(context, theme);
		mContext = context;
		diaCallBack=callBack;
		this.title=title;
		this.left=leftButtonText;
		this.right=rightButtonText;
		init(contentView);
	}
	
	public Button getBtnLeft() {
		return btnLeft;
	}

	public Button getBtnRight() {
		return btnRight;
	}

	/**
	 * A null title keeps the current text. A String argument selects this overload rather than
	 * Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		this.title = title;
		if (title!=null){
			mTvTitle.setText(title);
		}
	}

	/**
	 * 不显示标题
	 */
	public GeneralDialog dimissTitle(){
		if (mTvTitle != null){
			ViewUtils.hide(mTvTitle);
		}
		return this;
	}
	public GeneralDialog dimissLeftBtn(){
		if (btnLeft != null){
			ViewUtils.hide(btnLeft);
		}
		return this;
	}
	
	private void init(View contentView) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_general);
		setProperty();
		
		RelativeLayout contentLayout=(RelativeLayout)findViewById(R.id.content_layout);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The content view keeps its wrapped size and is centered vertically in content_layout.
		contentLayout.addView(contentView,layoutParams);
		
		btnRight = (Button) findViewById(R.id.btn2);
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null callback the right button does nothing, not even dismiss.
				if(diaCallBack!=null){
					diaCallBack.onConfirmClick();
					dismiss();
				}
			}
		});
		
		mTvTitle=(TextView)findViewById(R.id.tv1);
		if(title!=null){
			mTvTitle.setText(title);
		}
		btnLeft = (Button) findViewById(R.id.btn1);
		// Null or empty left text hides the left button and its divider line, leaving only the
		// right button.
		if (!TextUtils.isEmpty(left)){
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(diaCallBack!=null){
						diaCallBack.onCancelClick();
						dismiss();
					}
					// The left button dismisses whether or not a callback is set.
					dismiss();
				}
			});
			btnLeft.setText(left);
		}else{
			View line=findViewById(R.id.line1);
			btnLeft.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// Without right text the button keeps the text from the layout.
		if (!TextUtils.isEmpty(right)){
			btnRight.setText(right);
		}
	}

	public void setProperty() {
		window = getWindow();
		window.setWindowAnimations(R.style.anim_dialog_style);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// 高度为屏幕高度的三分之一
		wl.width = MethodUtil.getWidth((Activity) mContext);
		wl.height = MethodUtil.getHeight((Activity) mContext) / 3;
		// 透明度1
		wl.alpha = 1.0f;

		window.setAttributes(wl);
	}

}
