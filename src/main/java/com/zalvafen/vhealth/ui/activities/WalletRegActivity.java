/*
 * Collects the wallet holder's phone number, name, ID number, six-digit payment PIN and optional
 * no-password limit, checks them locally and posts them to the register endpoint. When the login
 * name is not usable as the wallet number, initBody shows a verification-code row and sets
 * isCheckCode. getRandomCode then fetches a code from the server and starts a 60-second countdown
 * thread that decrements the shared volatile time and messages the main-thread handler, which
 * relabels the button and re-enables it at zero. Before submitting, toReg compares the typed code
 * with the returned one and with the number it was sent to; on success it opens WalletHomeActivity
 * and finishes.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.Validators;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包注册
 */
public class WalletRegActivity extends SuperActivity implements View.OnClickListener{
	private Button btnGetCode,confirm;
    private EditText etcode,etusername,etidnum,etpaypwd,etnopasslimit,etnumber;
	/**
	 * Code returned by the server on the last successful request; it stays empty until then, and
	 * toReg treats empty as not verified.
	 */
	private String code="";
	/**
	 * Number the last code was requested for, so a code no longer matches once the phone field is
	 * changed.
	 */
	private String codeNumber;
	private PrefsStore spUtil;
    private ShSwitchView switchView;
    /**
     * Seconds left on the resend countdown; the background thread and onDestroy write it and the
     * handler reads it, hence volatile.
     */
    volatile int time=60;
    /**
     * Gates the get-code button; false from a successful request until the countdown reaches zero.
     */
    private boolean isCanClick=true;
    private boolean isCheckCode=false;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {		
			// Sent once per second by the countdown thread; at zero the button is re-enabled and
			// relabelled, otherwise it shows the remaining seconds.
			case 123:
				if(time==0){
					isCanClick=true;
					btnGetCode.setBackgroundResource(R.drawable.btn_login_seletor);
					btnGetCode.setText("再次获取");
				}else{
					btnGetCode.setText(time+"秒");
				}
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_reg;
	}

	@Override
	public void initBody() {
		spUtil=MethodUtil.getSpUtil(this);
        etnumber=(EditText) findViewById(R.id.etnumber);
        String phoneNumber=spUtil.getString("number");
        // Login names starting with "qq", "wx" or "189_" are not used as the wallet number: the
        // stored phoneNumberExt is used if set, otherwise the user types a number and must verify
        // it by code.
        if(phoneNumber.startsWith("qq")||phoneNumber.startsWith("wx")||phoneNumber.startsWith("189_")){
            if(MethodUtil.getUserInfo(spUtil).getPhoneNumberExt()!=null
                    &&!"".equals(MethodUtil.getUserInfo(spUtil).getPhoneNumberExt())){
                etnumber.setText(MethodUtil.getUserInfo(spUtil).getPhoneNumberExt());
                etnumber.setEnabled(false);
                isCheckCode=false;
            }else{
                findViewById(R.id.checkline).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutcheck).setVisibility(View.VISIBLE);
                isCheckCode=true;
            }
        }else{
            // Any other login name is taken as the phone number and locked, with no code check.
            etnumber.setText(phoneNumber);
            etnumber.setEnabled(false);
            isCheckCode=false;
        }
        switchView=(ShSwitchView) findViewById(R.id.switch_view);
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // Both states keep a numeric keyboard and only the masking changes; afterwards the
                // cursor is put back at the end of any typed text.
                if (isOn){
                    etpaypwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etpaypwd.setTransformationMethod(null);
                } else {
                    etpaypwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etpaypwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if(etpaypwd.getText().toString().length()>0) {
                    etpaypwd.setSelection(etpaypwd.getText().toString().length());
                }
            }
        });
		etcode=(EditText) findViewById(R.id.etcode);
		etusername=(EditText) findViewById(R.id.etusername);
		etidnum=(EditText) findViewById(R.id.etidnum);
		etpaypwd=(EditText) findViewById(R.id.etpaypwd);
		etnopasslimit=(EditText) findViewById(R.id.etnopasslimit);
		etnopasslimit.addTextChangedListener(
					new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Caps the typed limit: entering "250" rewrites the field to "200"
							// with the cursor after its three characters, and that rewrite fires
							// this listener again, which stops because 200 is not above 200.
							if(!"".equals(s.toString())
									&&Integer.parseInt(s.toString())>200){
							etnopasslimit.setText("200");
							etnopasslimit.setSelection(3);
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					}
				);
		btnGetCode=(Button) findViewById(R.id.open_setmeal_tv_getcode);
		confirm=(Button) findViewById(R.id.confirm);
		btnGetCode.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_setmeal_tv_getcode:
			if(isCanClick){
				getRandomCode();
			}
			break;
		case R.id.confirm:
			toReg();
			break;

		default:
			break;
		}
	}
	private void toReg(){
		final String username=etusername.getText().toString();
		String numberstr=etnumber.getText().toString();
		if (numberstr.equals("")) {
			MethodUtil.toast(this, "手机号码不能为空");
			return;
		}
		if (numberstr.length()!=11) {
			MethodUtil.toast(this, "电话号码输入长度需为11位数");
			return;
		}
		
		if (username.equals("")) {
			MethodUtil.toast(this, "用户名不能为空");
			return;
		}
        String idnum=etidnum.getText().toString();
        if("".equals(idnum)){
            MethodUtil.toast(this, "身份证号不能为空");
            return;
        }
        // Only letters and digits get past this line to the fuller check in
        // Validators.isValidIdCard.
        if(!idnum.matches("^[0-9A-Za-z]+$")){
            MethodUtil.toast(this, "身份证号必须是由数字和字母组成");
            return;
        }
        if(!Validators.isValidIdCard(idnum)){
            MethodUtil.toast(this, "身份证号码错误");
            return;
        }
		if (etpaypwd.getText().toString().equals("")) {
			MethodUtil.toast(this, "支付密码不能为空");
			return;
		}
		if (etpaypwd.getText().toString().length()!=6) {
			MethodUtil.toast(this, "支付密码长度必须为6位");
			return;
		}

        // Optional; if given it must be 10 to 200 in steps of ten, so 50 passes while 5 or 15 is
        // rejected.
        if(!"".equals(etnopasslimit.getText().toString())){
            int i=Integer.parseInt(etnopasslimit.getText().toString());
            if(i<10||i>200||i%10!=0){
                MethodUtil.toast(this, "免密金额范围是10~200元，并且必须是10的整数倍");
                return;
            }
        }
        // Runs only when the user had to type the number; it needs a received code, a typed value
        // equal to it and a phone field unchanged since the request.
        if(isCheckCode){
            if(etcode.getText().toString().length()==0){
                MethodUtil.toast(this, "验证码不能为空");
                return;
            }
            if(code.length()==0
                    ||!code.equals(etcode.getText().toString())
                    ||!numberstr.equals(codeNumber)){
                MethodUtil.toast(this, "验证码不正确");
                return;
            }

        }
		Map<String,String> map=new HashMap<String, String>();
		// phoneNumber is the logged-in account from preferences, while walletTel is the number on
		// this form; they differ for "qq", "wx" or "189_" logins.
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		map.put("userName", username);
		map.put("walletTel", numberstr);
		map.put("password4pay", MethodUtil.getSigh(this, etpaypwd.getText().toString()));
        // The limit is sent a hundred times larger by appending "00": "50" becomes "5000", and an
        // empty field sends "1000".
        if("".equals(etnopasslimit.getText().toString())){
            map.put("noPasswordLimit", "1000");
        }else{
            map.put("noPasswordLimit", etnopasslimit.getText().toString()+"00");
        }

		map.put("identityCode", idnum);
		String sign=MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
		map.put("sign", sign);
		String url="https://api.example:8020/health//wallet/registerWallet4Client.do";
		new HttpUtil(this, map, url, true, 
				new HttpUtil.CallBack() {
					
					@Override
					public void returnObj(Object obj) {
						if (obj!=null) {
							JSONObject jo=(JSONObject) obj;
							String resultCode=jo.optString("resultCode");
							// "0000" means registered; every other code only shows the server's
							// msg and keeps the form open.
							if("0000".equals(resultCode)){
								MethodUtil.toast(mContext, jo.optString("msg"));
								Intent in=new Intent(mContext,WalletHomeActivity.class);
								startActivity(in);
								finish();
							}else if("1001".equals(resultCode)){
								MethodUtil.toast(mContext, jo.optString("msg"));
							}else{
								MethodUtil.toast(mContext, jo.optString("msg"));
							}
						}else{
							// A null result from HttpUtil is reported as a network error.
							MethodUtil.toast(mContext,getString(R.string.net_error));
						}
						
					}
				}, true).execute();
	}
	
	private void getRandomCode(){
		String numberstr=etnumber.getText().toString();
		// Only the length is checked before the request; an 11-character number is sent with
		// channel "1".
		if (numberstr.length()!=11) {
			MethodUtil.toast(this, "电话号码输入长度需为11位数");
		}else{
			Map<String,String> map=new HashMap<String, String>();
			String number=etnumber.getText().toString();
			map.put("phoneNumber", number);
			map.put("channel", "1");
			String url="https://api.example:8020/health//user/getRandomCode.do";
			new HttpUtil(this, map, url,true, 
					new HttpUtil.CallBack() {
						
						@Override
						public void returnObj(Object obj) {
							
							if (obj!=null) {
								JSONObject jo=(JSONObject) obj;
								String resultCode=jo.optString("resultCode");
								if("0000".equals(resultCode)){
									code=jo.optString("response");
									// Stored with the code so toReg can tell whether the field
									// changed afterwards.
									codeNumber=number;
									MethodUtil.toast(WalletRegActivity.this, "验证码已发送到注册手机,请留意短信!");
									isCanClick=false;
									btnGetCode.setBackgroundResource(R.drawable.invaild_background);
									// Reset before the thread starts, so each successful request
									// counts down a fresh 60 seconds.
									time=60;
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											while(time>0){
												try {
													Thread.sleep(1000);
													// time is checked again after the sleep because
													// onDestroy may have set it to 0 meanwhile, so the
													// thread then stops without sending another message.
													if(time>0){
														time--;
														handler.sendEmptyMessage(123);
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											
										}
									}).start();
								}else{
									MethodUtil.toast(WalletRegActivity.this, jo.optString("msg"));
								}
							}else{
								MethodUtil.toast(WalletRegActivity.this, "网络异常!");
							}
							
						}
					},"正在获取验证码...").execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Zeroing time ends the countdown loop, and removing queued messages keeps the handler
		// from touching the button after destroy.
		time=0;
		handler.removeMessages(123);
		super.onDestroy();
	}

	@Override
	public String setTitle() {
		return "翼健康钱包";
	}

}
