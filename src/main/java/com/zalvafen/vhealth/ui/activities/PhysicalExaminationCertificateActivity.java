/*
 * Shows the terms of a physical-exam coupon and lets the user pick one of the exam packages the
 * coupon can be exchanged for, then opens a web page to submit the exchange. initBody reads the
 * user id, validity dates and coupon number from the launching intent, writes the terms text with
 * those dates, and requests the available packages. The request callback replaces cpList and hands
 * the same list to the selection view. The button then maps the view's selected index back into
 * cpList, so the selection only has meaning once a successful response has filled both.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.CouponProduct;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.ShowAndHideLinearlayout;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhysicalExaminationCertificateActivity extends SuperActivity {
	private PrefsStore spUtil;
	private String phyUserId;//用户信息ID
	private String effDate;//开始时间
	private String expDate;//结束时间
	private TextView tvtijianintro;//体检说明
	private String couponNumber;//体检券号
	private ShowAndHideLinearlayout alayout1;//多套餐选择view
	private Button btn_charge;//充值
	/**
	 * Replaced as a whole by the query callback. The selection view's index is used directly as a
	 * position in this list, so both must come from the same response.
	 */
	List<CouponProduct> cpList = new ArrayList<CouponProduct>();//体检套餐的列表
	
	@Override
	public int setContentLayoutId() {
		return R.layout.physical_examination_certificate;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance();
		phyUserId = getIntent().getStringExtra("phyUserId");
		effDate = getIntent().getStringExtra("effDate");
		expDate = getIntent().getStringExtra("expDate");
		couponNumber = getIntent().getStringExtra("couponNumber");
		tvtijianintro = (TextView) findViewById(R.id.tvtijianintro);
		// The validity dates are spliced in exactly as received; a missing extra is concatenated
		// as the text "null".
		String s = "1.本券可兑换翼健康金卡会员专享体检套餐，有效期限为"+effDate+"--"+expDate+"，请及时兑换使用；\n"
				+"2.本券只限一人使用，金卡会员可为自己兑换体检，也可为他人兑换；\n"
				+"3.本券一经兑换不得退订或修改套餐。";
		tvtijianintro.setText(s);
		alayout1 = (ShowAndHideLinearlayout) findViewById(R.id.alayout1);
		btn_charge = (Button) findViewById(R.id.btn_charge);
		getCouponProduct();
		
		btn_charge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getSelected() returning -1 is treated as no choice made; any other value is used
				// as an index into cpList.
				if(alayout1.getSelected() != -1){
					CouponProduct cp = cpList.get(alayout1.getSelected());
					// Each value is appended as-is in the order shown. Phone number and user info
					// are read from the preference store at click time, and the package fields
					// come from the chosen CouponProduct.
					String wapUrl = "http://phyexam.service.example:8044/phyexamWap/submitInfo.html?phoneNumber="
							+MethodUtil.getNumber(spUtil)
							+ "&loginInfoId="
							+ MethodUtil.getUserInfo(spUtil).getLoginInfoId()
							+ "&userName="
							+ MethodUtil.getUserInfo(spUtil).getUserName()
							+ "&couponNumber="
							+ couponNumber
							+ "&phyexamUserId="
							+ phyUserId
							+ "&hospitalId="
							+ cp.getHospitalId()
							+ "&hospitalName="
							+ cp.getHospitalName()
							+ "&productName="
							+ cp.getProductName()
							+ "&productId="
							+ cp.getId()
							+ "&cityName="
							+ cp.getCityName()
							+ "&cityId="
							+ cp.getCityId();
					MethodUtil.openUrl(mContext, wapUrl, "支付");
				} else {
					MethodUtil.toast(mContext, "请选择一种套餐！");
				}
			}
		});
	}

	@Override
	public String setTitle() {
		return "体检券";
	}

	
	private void getCouponProduct() {
		String url = "https://api.service.example:8020/health//phyCoupon/queryAvaliableProduct.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("couponType", "1");// 默认参数，体检券固定传1
		map.put("phoneNumber", MethodUtil.getNumber(spUtil));
		// The signature is derived from the stored password through MethodUtil.getSigh.
		map.put("sign",
				MethodUtil.getSigh(PhysicalExaminationCertificateActivity.this, MethodUtil.getPwd(spUtil)));
		new HttpUtil(mContext, map, url, true, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				// A null result is handled as a network failure.
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					// Only resultCode "0000" counts as success. Any other code, including an
					// absent one (optString then gives ""), shows the no-package toast and keeps
					// the previous list.
					if ("0000".equals(jo.optString("resultCode"))) {
						cpList =  JsonUtil.getInstance().jsonToCouponProduct(jo);
						alayout1.setItem(cpList);
						
					} else {
						MethodUtil.toast(mContext, "无兑换体检套餐信息!");
					}
				} else {
					MethodUtil.toast(mContext, "网络异常!");
				}

			}
		}, true).execute();

	}

	
}
