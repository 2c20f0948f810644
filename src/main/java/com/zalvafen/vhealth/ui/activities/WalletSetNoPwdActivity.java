/*
 * Lets the user turn password-free small payments on or off, choose the limit in whole yuan, and
 * confirm the change with the 6-character pay password. initBody sets the form from the cached
 * Wallet, and a text watcher keeps the limit capped at 200. The switch only shows or hides the
 * limit rows. On confirm, toReg validates the input and posts the new limit in cents. If the
 * server accepts it, getBalance reloads the wallet into the cache and closes the screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.ShSwitchView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletSetNoPwdActivity extends SuperActivity implements View.OnClickListener{

	/**
	 * etpaypwd holds the limit amount in yuan, despite its name, and etnewpaypwd holds the pay
	 * password.
	 */
	private EditText etpaypwd,etnewpaypwd;
	private ShSwitchView switchView;
	private PrefsStore spUtil;
	private TextView findpassword;
	private Button confirm;
	
	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_setnopwd;
	}

	@Override
	public void initBody() {
		spUtil=MethodUtil.getSpUtil(this);
		switchView=(ShSwitchView) findViewById(R.id.switch_view);
		findpassword=(TextView) findViewById(R.id.findpassword);
		etpaypwd=(EditText) findViewById(R.id.etpaypwd);
		etpaypwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field falls through to the else branch and shows the message with 0 in
				// place of the amount.
				if(!"".equals(s.toString())){
					// An entry above 200 is replaced by "200" and the cursor goes to index 3, the
					// end of that string. The setText call fires this watcher again with "200",
					// which then takes the else branch.
					if(Integer.parseInt(s.toString())>200){
						etpaypwd.setText("200");
						etpaypwd.setSelection(3);
						findpassword.setText("\u4f7f\u7528\u624b\u673a\u4ed8\u6b3e\uff0c\u91d1\u989d\u2264200\u5143\uff0c\u65e0\u9700\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
					}else{
						findpassword.setText("\u4f7f\u7528\u624b\u673a\u4ed8\u6b3e\uff0c\u91d1\u989d\u2264"+s.toString()+"\u5143\uff0c\u65e0\u9700\u8f93\u5165\u652f\u4ed8\u5bc6\u7801"); 
					}
				}else{
					findpassword.setText("\u4f7f\u7528\u624b\u673a\u4ed8\u6b3e\uff0c\u91d1\u989d\u22640\u5143\uff0c\u65e0\u9700\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etnewpaypwd=(EditText) findViewById(R.id.etnewpaypwd);
		
		confirm=(Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		// the cached limit is stored in cents
		if(MyCacheUtil.getWallet().getNoPasswordLimit()/100 ==0){
			findViewById(R.id.layoutsetfee).setVisibility(View.GONE);
			findViewById(R.id.layoutsetfeeline).setVisibility(View.GONE);
			findpassword.setVisibility(View.GONE);
			// The hidden field is still prefilled with 10 so that turning the switch on gives a
			// valid default.
			etpaypwd.setText("10");
			findpassword.setText("\u4f7f\u7528\u624b\u673a\u4ed8\u6b3e\uff0c\u91d1\u989d\u226410\u5143\uff0c\u65e0\u9700\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
			switchView.setOn(false);
		}else{
			findViewById(R.id.layoutsetfee).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutsetfeeline).setVisibility(View.VISIBLE);
			findpassword.setVisibility(View.VISIBLE);
			etpaypwd.setText(MyCacheUtil.getWallet().getNoPasswordLimit()/100+"");
			findpassword.setText("\u4f7f\u7528\u624b\u673a\u4ed8\u6b3e\uff0c\u91d1\u989d\u2264"+MyCacheUtil.getWallet().getNoPasswordLimit()/100 +"\u5143\uff0c\u65e0\u9700\u8f93\u5165\u652f\u4ed8\u5bc6\u7801"); 
			switchView.setOn(true);
		}
		
		/**设置开关切换监听*/
		switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				// Only visibility changes here; toReg reads switchView.isOn() at confirm time to
				// decide what to send.
				if(isOn){
					findViewById(R.id.layoutsetfee).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutsetfeeline).setVisibility(View.VISIBLE);
					findpassword.setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.layoutsetfee).setVisibility(View.GONE);
					findViewById(R.id.layoutsetfeeline).setVisibility(View.GONE);
					findpassword.setVisibility(View.GONE);
				}
			}
		});
                    
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			toReg();
			break;
		default:
			break;
		}
	}

	private void toReg() {
		// The limit is checked only while the switch is on. It must be 10 to 200 in steps of 10:
		// 150 passes, while 155 and 5 are rejected.
		if(switchView.isOn()){
			if(etpaypwd.getText().toString().equals("")){
				MethodUtil.toast(this, "\u514d\u5bc6\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}else{
				int amount=Integer.parseInt(etpaypwd.getText().toString());
				if (amount<10||amount>200||amount%10!=0){
					MethodUtil.toast(this, "\u514d\u5bc6\u91d1\u989d\u8303\u56f4\u662f10~200\u5143\uff0c\u5e76\u4e14\u5fc5\u987b\u662f10\u7684\u6574\u6570\u500d");
					return;
				}
			}
		}
		if(etnewpaypwd.getText().toString().equals("")){
			MethodUtil.toast(this, "\u652f\u4ed8\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}else if(etnewpaypwd.getText().toString().length()!=6){
			MethodUtil.toast(this, "\u652f\u4ed8\u5bc6\u7801\u957f\u5ea6\u5fc5\u987b\u4e3a6\u4f4d");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		// The request is authenticated with a sign built by getSigh from the stored login
		// password. The new pay password is passed through getSigh too.
		String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
		map.put("sign", sign);
		map.put("walletTel", MyCacheUtil.getWallet().getPhoneNumber());
		map.put("payPassword", MethodUtil.getSigh(this, etnewpaypwd.getText().toString()));
		
		if(switchView.isOn()){
			// the server expects the limit in cents
			int limitAmount = (int) Float.parseFloat(DecimalUtils.multiply(etpaypwd.getText().toString(), "100"));
			map.put("limitAmount", limitAmount+"");
		}else{
			// Turning the switch off is sent as a zero limit.
			map.put("limitAmount", "0");
		}
		
		String url = "https://wallet-service.example:8020/health//wallet/updateNoPwdLimit4Client.do";
		new HttpUtil(WalletSetNoPwdActivity.this, map, url,true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object result) {
				if(result!=null){
					JSONObject jo = (JSONObject) result;
					String resultCode = jo.optString("resultCode");
					// Only resultCode "0000" counts as success, and only then is the wallet
					// reloaded. Other codes show the server's msg and keep the screen open.
					if("0000".equals(resultCode)){
						MethodUtil.toast(mContext, jo.optString("msg"));
						getBalance();
					}else{
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
				}else{
					MethodUtil.toast(mContext, getString(R.string.net_error));
				}
			}
		}, true).execute();
	}
	
	/**
	 * Fetches the wallet account and copies its fields onto the Wallet returned by
	 * MyCacheUtil.getWallet(), so that later screens see the new noPasswordLimit in cents.
	 */
	private void getBalance() {
		String url = "https://wallet-service.example:8020/health//wallet/getWalletAccount4Client.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		String sign = MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
		map.put("sign", sign);
		new HttpUtil(WalletSetNoPwdActivity.this, map, url,false,
				new HttpUtil.CallBack() {
					@Override
					public void returnObj(Object obj) {
						if (obj != null) {
							JSONObject jo = (JSONObject) obj;
							String resultCode = jo.optString("resultCode");
							if ("0000".equals(resultCode)) {
								JSONObject jwallet = jo.optJSONObject("response");
								Wallet wallet = MyCacheUtil.getWallet();
								wallet.setId(jwallet.optString("id"));
								wallet.setBalance(jwallet.optString("balance"));
								wallet.setIdentityCode(jwallet.optString("identityCode"));
								wallet.setName(jwallet.optString("name"));
								wallet.setPhoneNumber(jwallet.optString("phoneNumber"));
								wallet.setNoPasswordLimit(jwallet.optInt("noPasswordLimit"));
								wallet.setStatus(jwallet.optString("status"));
							}
						}
						// finish() runs whatever the outcome, so the screen closes even if this
						// refresh fails or returns another code.
						finish();
					}
				},true).execute();
	}

	@Override
	public String setTitle() {
		return "\u5c0f\u989d\u514d\u5bc6\u652f\u4ed8";
	}
}
