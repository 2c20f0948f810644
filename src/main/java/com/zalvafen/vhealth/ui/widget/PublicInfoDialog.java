/*
 * Shows a notice text in a title-less dialog that closes after a ten-second countdown or when the
 * summit area is tapped. A background thread lowers the shared time field once per second and
 * pings the handler, which updates the countdown label and dismisses when time reaches zero.
 */
package com.zalvafen.vhealth.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

@SuppressLint("HandlerLeak")
public class PublicInfoDialog extends Dialog{
	
	private LinearLayout summitlayout;
	private TextView  tv_publicinfo;
	private TextView  tv_time;
	
	private String publicinfo;
	/**
	 * Seconds left; the first label reads 9 because the thread decrements before sending.
	 */
	private int time=10;

	public PublicInfoDialog(Context context,String publicinfo) {
		super(context);
		this.publicinfo = publicinfo;
	}

	public PublicInfoDialog(Context context, int theme, String publicinfo) {
		super(context, theme);
		this.publicinfo = publicinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog的标题栏。
		setContentView(R.layout.publicinfodialog);
		
		summitlayout = (LinearLayout)findViewById(R.id.summitlayout);
		
		tv_publicinfo = (TextView)findViewById(R.id.tv_publicinfo);
		tv_publicinfo.setText(publicinfo);
		
		tv_time = (TextView)findViewById(R.id.tv_time);
		
		summitlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Zeroing time also ends the thread's loop at its next check.
				time=0;
				dismiss();
			}
		});
		// The countdown thread is started from onCreate.
		thread.start();
	}
	
	Thread thread=new Thread(new Runnable(){
		@Override
		public void run() {
			while(time>0){
				time--;
				handler.sendEmptyMessage(time);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	});
	
	/**
	 * Reads the shared time, not the message value; built without a Looper argument, so it runs on
	 * the constructing thread's Looper.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
				if(time>0){
					tv_time.setText(time+"秒后自动关闭");
					
				}
			
			if(time<=0){
				dismiss();
			}
			
			super.handleMessage(msg);
		}
		
	};

	
}
