/*
 * Configures a waiting reminder for the MobileWaiting passed as "data". The minus and plus buttons
 * adjust a count in a text field, and the minus path refuses to go below 1. OK posts that count
 * together with the record's identifiers to the setRemind service. On the success code it shows
 * the server message and closes the screen; on any other code it shows the message and stays open.
 * Cancel simply closes.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.MobileWaiting;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecMobileWaitingSetting extends SuperActivity {

	private MobileWaiting mb;

	@Override
	public String setTitle() {
		return null;
	}

	private Button btn_dele;
	private Button btn_add;
	private EditText et_count;

	private Button btn_cancel;
	private Button btn_ok;

	@Override
	public int setContentLayoutId() {
		return R.layout.select_waiting_hb;
	}

	@Override
	public void initBody() {

		AppManager.getInstance().addActivity4(this);

		// Read once here; the OK handler takes every request field from this object.
		mb = (MobileWaiting) getIntent().getSerializableExtra("data");

		btn_dele = (Button) findViewById(R.id.btn_dele);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_cancel = (Button) findViewById(R.id.btn1);
		btn_ok = (Button) findViewById(R.id.btn2);
		et_count = (EditText) findViewById(R.id.et_count);

		btn_dele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toMinute();

			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toAdd();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("orderNum", mb.getOrderSeq());
				map.put("cardNum", mb.getCardNum());
				map.put("idCode", mb.getIdCode());
				map.put("idType", mb.getIdType());
				map.put("sequence", mb.getSequence());
				map.put("callbackSeq", mb.getCallbackSeq());
				// The count comes from getCount, so blank or non-numeric text is sent as 1. The
				// minute, repeat and status fields below are fixed values.
				map.put("leftNum", "" + getCount());
				map.put("leftMin", "0");
				map.put("repeartNum", "0");
				map.put("repeatMin", "0");
				map.put("status", "1");
				map.put("hospitalId", mb.getHospitalId());

				new HttpUtil(RecMobileWaitingSetting.this, map,
						"https://203.0.113.10:8020/health//waiting/setRemind.do", true, new HttpUtil.CallBack() {

							@Override
							public void returnObj(Object obj) {

								// A null result is treated as a network failure and shown with the
								// net_error string.
								if (obj != null) {
									JSONObject jo = (JSONObject) obj;

									if ("0000".equals(jo
											.optString("resultCode"))) {

										MethodUtil.toast(
												RecMobileWaitingSetting.this,
												jo.optString("msg"));
										finish();
									} else {

										MethodUtil.toast(
												RecMobileWaitingSetting.this,
												jo.optString("msg"));
									}

								} else {
									MethodUtil
											.toast(RecMobileWaitingSetting.this,
													getString(R.string.net_error));
								}
							}
						}, true).execute();

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Parses the field as-is; blank or non-numeric text falls back to the minimum of 1.
	 */
	private int getCount() {
		try {
			return Integer.parseInt(et_count.getText().toString());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * Lowers the count by one, for example from 3 to 2. At 1 or below, or with unparsable text
	 * (read as 1), it only shows the toast and leaves the field as is.
	 */
	protected void toMinute() {
		int count = getCount();
		if (count <= 1) {
			MethodUtil.toast(this, "数量不能小于1");
		} else {
			et_count.setText(String.valueOf(count - 1));
		}

	}

	/**
	 * There is no upper bound, and unparsable text becomes 2 because getCount reads it as 1.
	 */
	protected void toAdd() {
		int count = getCount();

		et_count.setText(String.valueOf(count + 1));
	}

}
