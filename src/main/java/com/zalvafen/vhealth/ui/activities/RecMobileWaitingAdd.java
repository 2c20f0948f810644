/*
 * Collects the details used to look up one waiting record and, when the lookup succeeds, opens its
 * detail screen. On start a background task fetches the hospital list for the default city and
 * uses the parsed hospital when the user has not picked one yet. Picking a hospital in
 * SelectWaitingHosActivity replaces it through onActivityResult. refreshInfo shows only the input
 * rows that the hospital's requestInfo asks for. submit needs a hospital and at least one filled
 * field, then sends all four fields to the server.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.MobileWaiting;
import com.zalvafen.vhealth.domain.WaitingHospital;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.NetTool;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机候诊-添加记录
 */
public class RecMobileWaitingAdd extends SuperActivity {
	private PrefsStore spUtil;
	private LinearLayout layout_hospital,layoutwait,layoutheal,layoutcard,layoutorder;
	private TextView hospital,tvtipinfo;
	private EditText et_heal_no,et_wait_no,et_shenfen_no,et_order_no;
	/**
	 * The selected hospital; submit refuses to send while it is null, and refreshInfo reads it.
	 */
	private WaitingHospital hos;
	/**
	 * Follow the visibility of the wait, card, ID and order rows; refreshInfo sets them each time
	 * it runs.
	 */
	private boolean isWaitno,isHealno,isShenfenno,isOrder_no;
	/**
	 * 选择候诊医院的请求码
	 */
	private int GETWHOS = 10;
	@Override
	public String setTitle() {
		return "手机候诊";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.activity_waiting;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance(this);
		hospital =  (TextView) findViewById(R.id.hospital);
		tvtipinfo = (TextView) findViewById(R.id.tvtipinfo);
		layout_hospital = (LinearLayout) findViewById(R.id.layout_hospital);
		layoutwait = (LinearLayout) findViewById(R.id.layoutwait);
		layoutheal = (LinearLayout) findViewById(R.id.layoutheal);
		layoutcard = (LinearLayout) findViewById(R.id.layoutcard);
		layoutorder = (LinearLayout) findViewById(R.id.layoutorder);
		et_heal_no = (EditText) findViewById(R.id.et_heal_no);
		et_wait_no = (EditText) findViewById(R.id.et_wait_no);
		et_shenfen_no = (EditText) findViewById(R.id.et_shenfen_no);
		et_order_no = (EditText) findViewById(R.id.et_order_no);
		setRightBtn("提交",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		layout_hospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MethodUtil.startActivity(RecMobileWaitingAdd.this, SelectWaitingHosActivity.class, GETWHOS);
			}
		});
		GetWaitingHosList whlist = new GetWaitingHosList();
		whlist.execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//列表选择
		if(resultCode == RESULT_OK && requestCode == GETWHOS && data != null){
			// The picker returns the hospital as a serializable extra under "whos"; it replaces
			// any earlier choice and the form is redrawn.
			hos = (WaitingHospital)data.getSerializableExtra("whos");
			refreshInfo();
		}
	}

	/**
	 * 提交数据
	 */
	protected void submit() {
		if (hos == null) {
			MethodUtil.toast(this,"请选择候诊医院！");
			return;
		}
		// Only all four fields blank is rejected, and hidden rows count too; a field that was left
		// blank is sent as an empty string.
		if (et_heal_no.getText().toString().length() == 0
				&& et_wait_no.getText().toString().length() == 0
				&& et_shenfen_no.getText().toString().length() == 0
				&& et_order_no.getText().toString().length() == 0 ) {
			MethodUtil.toast(this,"填写内容不能为空！");
		} else {
			Map<String,String> map = new HashMap<String,String>();
			map.put("cardNum", et_heal_no.getText().toString());
			map.put("orderNum", et_order_no.getText().toString());
			map.put("idCode", et_shenfen_no.getText().toString());
			map.put("sequence", et_wait_no.getText().toString());
			map.put("idType", hos.getIdType());
			map.put("hospitalId", hos.getHospitalId());
			// The phone number comes from preferences through MethodUtil.getNumber.
			map.put("phoneNumber", MethodUtil.getNumber(spUtil));
			new HttpUtil(this, map,"https://203.0.113.10:8020/health//waiting/queryUserWaitingInfo.do",true,new HttpUtil.CallBack() {
				@Override
				public void returnObj(Object obj) {
					if(obj!=null){
						JSONObject jo = (JSONObject) obj;
						if("0000".equals(jo.optString("resultCode"))){
							MobileWaiting order= JsonUtil.getInstance().jsonToMobileWaiting(jo);
							// A success reply that does not parse into a record ends here without
							// any message.
							if (order == null) {
								return;
							} else {
								Intent in = new Intent(RecMobileWaitingAdd.this,RecMobileWaitingDetail.class);
								in.putExtra("data",order);
								startActivity(in);
							}
						}else{
							// On any resultCode other than "0000" the server's msg text is shown.
							MethodUtil.toast(RecMobileWaitingAdd.this,jo.optString("msg"));
						}
					}else{
						MethodUtil.toast(RecMobileWaitingAdd.this,getString(R.string.net_error));
					}


				}
			},true).execute();

		}
	}
	/**
	 * 刷新UI
	 */
	public void refreshInfo() {

		// Needs hos to be non-null; both callers set it first.
		hospital.setText(hos.getHospitalName());
		// Each digit in requestInfo switches on one row: a value of "13" shows the wait row and
		// the ID card row and hides the other two.
		if (hos.getRequestInfo().contains("1")) {
			isWaitno =true;
			layoutwait.setVisibility(View.VISIBLE);
		} else {
			isWaitno =false;
			layoutwait.setVisibility(View.GONE);
		}

		if (hos.getRequestInfo().contains("2")) {
			isHealno =true;
			layoutheal.setVisibility(View.VISIBLE);
		} else {
			isHealno =false;
			layoutheal.setVisibility(View.GONE);
		}
		if (hos.getRequestInfo().contains("3")) {
			isShenfenno =true;
			layoutcard.setVisibility(View.VISIBLE);
		} else {
			isShenfenno =false;
			layoutcard.setVisibility(View.GONE);
		}

		if (hos.getRequestInfo().contains("4")) {
			isOrder_no =true;
			layoutorder.setVisibility(View.VISIBLE);
		} else {
			isOrder_no =false;
			layoutorder.setVisibility(View.GONE);
		}
		tvtipinfo.setText(hos.getPrompt());
	}

	/**
	 * 获取候诊医院列表
	 */
	class GetWaitingHosList extends AsyncTask<String,String,String> {
		/**
		 * Shown from onPreExecute until onPostExecute finishes.
		 */
		ProgressDialog waitDialog;
		/**
		 * Set on the background thread in doInBackground and read on the UI thread in
		 * onPostExecute.
		 */
		WaitingHospital loaded;
		@Override
		protected void onPreExecute() {
			Log.i("upload","调用前数据准备！");
			// The last two arguments make the progress indeterminate and let the user cancel the
			// dialog.
			waitDialog = ProgressDialog.show(RecMobileWaitingAdd.this, "进度", "正在加载数据，请稍等...", true, true);
		}
		@Override
		protected String doInBackground(String... param) {
			Map<String,String> map = new HashMap<String,String>();
			// Asks for the first page, five entries long, of the hospitals in the default city
			// stored in preferences.
			map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
			map.put("pageNum", "1");
			map.put("pageSize", "5");
			String reporturl="https://203.0.113.10:8020/health//waiting/queryHospListForWaiting.do";
			// loaded is written on the background thread and read in onPostExecute on the UI thread
			// once this returns.
			loaded = JsonUtil.getInstance().jsonToHos(NetTool.getJsonObj(reporturl,map));
			return param[0];
		}
		@Override
		protected void onPostExecute(String result) {

			// A hospital the user picked before this task finished is kept; the loaded one only
			// fills an empty choice.
			if (hos == null) {
				hos = loaded;
			}
			if (hos != null) {
				refreshInfo();
			} else {
				// Neither a pick nor a parsed hospital exists, so the user is told to check the
				// network and try again.
				MethodUtil.toast(RecMobileWaitingAdd.this,"未检索候诊医院列表,请检查网络设置后重新尝试！");
			}
			waitDialog.dismiss();
		}
	}


}
