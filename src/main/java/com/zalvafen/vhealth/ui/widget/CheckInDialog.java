/*
 * Shows a check-in dialog for one order. The user types an on-site staff ID, which is posted to
 * the server, and the outcome is shown in the dialog and copied onto the caller's TextView and
 * Order. canCheckIn picks the opening state: the input form, or an already-checked-in notice. The
 * constructor only stores arguments and the views are found in onCreate, so CheckIn relies on
 * onCreate having run. btn1 and btn3 just dismiss; btn2 checks for input and starts CheckIn.
 */
package com.zalvafen.vhealth.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 弹出签到
 */
@SuppressLint("HandlerLeak")
public class CheckInDialog extends Dialog {
	private String publicinfo;
	private RelativeLayout relay;
	private Button btn1,btn2,btn3;
	private TextView tv_publicinfo,tv_tishi,tv2;
	private EditText edit;
	private String orderID;
	private boolean canCheckIn;
	private LinearLayout layoutbefore,layoutafter;
	private PrefsStore spUtil = PrefsStore.getInstance();
	/**
	 * Width basis for the dialog body, which is sized 4/5 of it wide and half of it high.
	 */
	private int w;
	private TextView tv;
	private Order order;
	
	public CheckInDialog(Context context, int theme, String publicinfo,
			boolean canCheckIn, String orderID,int w,TextView tv,Order order) {
		super(context, theme);
		this.publicinfo = publicinfo;
		this.canCheckIn = canCheckIn;
		this.orderID = orderID;
		this.w=w;
		this.tv=tv;
		this.order=order;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_checkin);
		relay=(RelativeLayout) findViewById(R.id.relay);
		ViewGroup.LayoutParams para = relay.getLayoutParams();
		// Integer math multiplies first, so w = 1080 gives 864 by 540.
		para.width = w*4/5;
		para.height = w/2;
		layoutbefore=(LinearLayout) findViewById(R.id.layoutbefore);
		layoutafter=(LinearLayout) findViewById(R.id.layoutafter);
		tv_publicinfo = (TextView) findViewById(R.id.tv1);
		tv_publicinfo.setText(publicinfo);
		tv_tishi = (TextView) findViewById(R.id.textView1);
		tv2=(TextView) findViewById(R.id.tv2);
		edit=(EditText) findViewById(R.id.editText1);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3=(Button) findViewById(R.id.btn3);
		if (canCheckIn){
			layoutbefore.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			tv_tishi.setVisibility(View.GONE);
			layoutafter.setVisibility(View.GONE);
		}else{
			layoutbefore.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			tv_tishi.setVisibility(View.VISIBLE);
			tv_tishi.setText("您已签到。一个订单只能签到一次，谢谢您的参与！");
			layoutafter.setVisibility(View.VISIBLE);
		}
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any non-empty text passes, spaces included; empty input only shows a toast and
				// keeps the form.
				if (edit.getText().toString().length()>0){
					CheckIn();
				}else{
					MethodUtil.toast(getContext(), "请输入现场客服工号！");
				}
			}
		});
	}
    public void CheckIn(){
    	// Hides the form and both button rows while the request runs, so this dialog cannot submit
    	// twice.
    	tv2.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		tv_tishi.setVisibility(View.VISIBLE);
		tv_tishi.setText("签到中............");
		layoutafter.setVisibility(View.GONE);
		layoutbefore.setVisibility(View.GONE);
    	String url="https://api.example:8020/health//order/addPatientMemo.do";
		// The request carries the order id, the stored phone number, the typed staff ID as memo,
		// the channel, and a signature built from the stored password.
		Map<String, String> parms=new HashMap<String, String>();
		parms.put("orderId", orderID);
	    parms.put("phoneNumber", MethodUtil.getNumber(spUtil));
		parms.put("memo", edit.getText().toString());
		parms.put("channel", MethodUtil.getChanel(getContext()));
		parms.put("sign", MethodUtil.getSigh(getContext(), MethodUtil.getPwd(spUtil)));
		 new HttpUtil(getContext(),parms,url, false,new HttpUtil.CallBack(){
		        @Override
		        public void returnObj(Object obj) {
		        	// A null result counts as a network failure and restores the input form for a
		        	// retry. Otherwise the reply is read as JSON, and only resultCode 0000 is
		        	// success.
		        	if (obj!=null){
		        		JSONObject jo=(JSONObject) obj;
		        		if ("0000".equals(jo.optString("resultCode"))){
		        			tv_tishi.setText("签到成功，感谢您的参与！");
		        			layoutafter.setVisibility(View.VISIBLE);
		        			// Success also relabels the caller's TextView and sets a fixed memo on
		        			// the shared Order, so the caller sees the change without reloading.
		        			tv.setText("现场签到有礼（已签到）");
		        			order.setMemo("1111111");
		        		}else{
		        			// Any other code shows the server's msg with the close row but no
		        			// form, so this dialog offers no retry.
		        			tv_tishi.setText(jo.optString("msg"));
		        			layoutafter.setVisibility(View.VISIBLE);
		        		}
		        	}else{
		        		layoutbefore.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						edit.setVisibility(View.VISIBLE);
						tv_tishi.setVisibility(View.GONE);
						layoutafter.setVisibility(View.GONE);
		        		MethodUtil.toast(getContext(),"网络异常！");
		        	}
		        }
		    }, true).execute();
		}
}
