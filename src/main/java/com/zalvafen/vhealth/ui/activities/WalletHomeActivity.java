/*
 * Shows the user's wallet balance and status and routes taps to the charge, bill list, charge
 * record, settings and cancellation screens. initBody wires the views and first paints them from
 * the wallet held by MyCacheUtil. onResume then calls getBalance, which posts the account number
 * and a sign to the server and, on result code "0000", copies the response into the cached wallet
 * and repaints. Both paths apply the same status rules: "Normal" enables charging and shows the
 * settings and cancel rows, while any other status hides them and marks the balance. The
 * isCanClick flag they set is what onClick checks before opening the charge screen.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util2.DecimalUtils;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Wallet;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钱包主页面
 */
public class WalletHomeActivity extends SuperActivity implements View.OnClickListener{
	private Button btncharge;
	private LinearLayout layout_exlist,layout_accsetting,layout_chargelist,layout_acccancle;
	private TextView tvbalance;
	private PrefsStore spUtil;
	/**
	 * Starts false, so the charge button does nothing until a "Normal" status has been seen from
	 * the cache or the server.
	 */
	private boolean isCanClick=false;
	@Override
	public int setContentLayoutId() {
		return R.layout.wallet_home;
	}
	@Override
	public void initBody() {
		spUtil=MethodUtil.getSpUtil(this);
		tvbalance=(TextView) findViewById(R.id.tvbalance);
		layout_exlist=(LinearLayout) findViewById(R.id.layout_exlist);
		layout_chargelist=(LinearLayout) findViewById(R.id.layout_chargelist);
		layout_accsetting=(LinearLayout) findViewById(R.id.layout_accsetting);
		layout_acccancle=(LinearLayout) findViewById(R.id.layout_acccancle);
		btncharge=(Button) findViewById(R.id.btncharge);
		btncharge.setOnClickListener(this);
		layout_exlist.setOnClickListener(this);
		layout_accsetting.setOnClickListener(this);
		layout_acccancle.setOnClickListener(this);
		layout_chargelist.setOnClickListener(this);
		
		// The cached wallet is painted only when a balance string exists; with a null or empty
		// balance the views keep their layout defaults and isCanClick stays false until getBalance
		// answers.
		if(MyCacheUtil.getWallet().getBalance()!=null
				&&MyCacheUtil.getWallet().getBalance().length()>0){
			// The balance string is passed to DecimalUtils.divideSafe with divisor "100" and scale
			// 2 before the yuan sign is put in front.
			tvbalance.setText("￥"+DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",2));
			String statu=MyCacheUtil.getWallet().getStatus();
			// Each status is compared with the literal first, so a null status falls through to
			// the final branch instead of throwing.
			if("Normal".equals(statu)){//正常
				isCanClick=true;
				btncharge.setBackgroundResource(R.drawable.panban2_selector);
				layout_accsetting.setVisibility(View.VISIBLE);
				layout_acccancle.setVisibility(View.VISIBLE);
				findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			}else if("DestroyRequest".equals(statu)){//退款中
				isCanClick=false;
				btncharge.setBackgroundResource(R.drawable.invaild_background);
				layout_accsetting.setVisibility(View.GONE);
				layout_acccancle.setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				tvbalance.setText("￥"+DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",2)+"  (退款中)");
			}else if("Destroyed".equals(statu)){//已停用
				isCanClick=false;
				btncharge.setBackgroundResource(R.drawable.invaild_background);
				layout_accsetting.setVisibility(View.GONE);
				layout_acccancle.setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				tvbalance.setText("(已停用)");
			}else{
				isCanClick=false;
				btncharge.setBackgroundResource(R.drawable.invaild_background);
				layout_accsetting.setVisibility(View.GONE);
				layout_acccancle.setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				findViewById(R.id.view_line).setVisibility(View.GONE);
				tvbalance.setText("￥"+DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",2)+"  (异常)");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.btncharge:
			// The button keeps its listener in every state, so this flag is the only thing that
			// blocks a charge when the wallet is not "Normal".
			if(isCanClick){
					in=new Intent(mContext,WalletChargeActivity.class);
					startActivity(in);
			}

			break;
		case R.id.layout_exlist://兑付账单
			in=new Intent(mContext,WallettListActivity.class);
			startActivity(in);
			break;
		// Opens the same list screen as the bill row; the "isCharge" extra set to true is what
		// distinguishes charge records.
		case R.id.layout_chargelist://充值记录
			in=new Intent(mContext,WallettListActivity.class);
			in.putExtra("isCharge", true);
			startActivity(in);
			break;
		case R.id.layout_accsetting:
			 in=new Intent(mContext,WalletSetActivity.class);
			startActivity(in);
			break;
		case R.id.layout_acccancle:
			// A positive cached balance, e.g. "500", leads to WalletCancelActivity; "0" or a
			// negative value leads to WalletCheckCancleActivity instead.
			int bal=Integer.parseInt(MyCacheUtil.getWallet().getBalance());
			 if(bal>0){
				 in=new Intent(mContext,WalletCancelActivity.class);
			 }else{
				 in=new Intent(mContext,WalletCheckCancleActivity.class);
			 }
			 startActivity(in);
			break;

		default:
			break;
		}
		
	}
	@Override
	public String setTitle() {
		return "翼健康钱包";
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, not just the first, so balance and status are fetched again each
		// time the user comes back from charging, settings or cancellation.
		super.onResume();
        getBalance();

	}
    /**
     * 获得袋袋余额
     */
    private void getBalance(){
        String url="https://api.example:8020/health//wallet/getWalletAccount4Client.do";
        Map<String,String> map=new HashMap<String,String>();
        // The request is identified by the logged-in account number from preferences plus a sign
        // that MethodUtil.getSigh builds from the stored password.
        map.put("phoneNumber", MethodUtil.getNumber(spUtil));
        String sign=MethodUtil.getSigh(mContext, MethodUtil.getPwd(spUtil));
        map.put("sign", sign);

        new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

            @Override
            public void returnObj(Object obj) {

                // A null result or any code other than "0000" leaves the screen and the cache as
                // they were, with no message to the user.
                if (obj != null) {
                    JSONObject jo=(JSONObject) obj;
                    String resultCode=jo.optString("resultCode");
                    if("0000".equals(resultCode)){
                        JSONObject jwallet=jo.optJSONObject("response");
                        Wallet wallet=MyCacheUtil.getWallet();
                        wallet.setId(jwallet.optString("id"));
                        wallet.setBalance(jwallet.optString("balance"));
                        // This first write shows the plain amount; the non-"Normal" branches below
                        // overwrite it with suffixed or replaced text.
                        tvbalance.setText("￥" + DecimalUtils.divideSafe(jwallet.optString("balance"), "100", 2));

                        wallet.setIdentityCode(jwallet.optString("identityCode"));
                        wallet.setName(jwallet.optString("name"));
                        wallet.setPhoneNumber(jwallet.optString("phoneNumber"));
                        wallet.setNoPasswordLimit(jwallet.optInt("noPasswordLimit"));
                        wallet.setStatus(jwallet.optString("status"));

                        // The status is read back through MyCacheUtil.getWallet() and run through
                        // the same rules initBody uses.
                        String statu=MyCacheUtil.getWallet().getStatus();
                        if("Normal".equals(statu)){//正常
                            isCanClick=true;
                            btncharge.setBackgroundResource(R.drawable.panban2_selector);
                            layout_accsetting.setVisibility(View.VISIBLE);
                            layout_acccancle.setVisibility(View.VISIBLE);
                            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                        }else if("DestroyRequest".equals(statu)){//退款中
                            isCanClick=false;
                            btncharge.setBackgroundResource(R.drawable.invaild_background);
                            layout_accsetting.setVisibility(View.GONE);
                            layout_acccancle.setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            tvbalance.setText("￥"+DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",2)+"  (退款中)");
                        }else if("Destroyed".equals(statu)){//已停用
                            isCanClick=false;
                            btncharge.setBackgroundResource(R.drawable.invaild_background);
                            layout_accsetting.setVisibility(View.GONE);
                            layout_acccancle.setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            tvbalance.setText("(已停用)");
                        }else{
                            isCanClick=false;
                            btncharge.setBackgroundResource(R.drawable.invaild_background);
                            layout_accsetting.setVisibility(View.GONE);
                            layout_acccancle.setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            findViewById(R.id.view_line).setVisibility(View.GONE);
                            tvbalance.setText("￥"+DecimalUtils.divideSafe(MyCacheUtil.getWallet().getBalance(), "100",2)+"  (异常)");
                        }
                    }
                }
            }
        }, true).execute();
    }
}
