/*
 * Holds a balance query response. parse fills the base result, the plain string fields and the raw
 * items array, then turns each item into a BalanceInfo. toJSONObject writes the same keys back,
 * and it writes items as the stored array rather than the parsed list.
 */
package cn.com.chinatelecom.account.lib.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查詢用戶余额存储
 */
public class QueryCTUserCurrentBalanceResult extends BaseResultSerializable {

	private static final long serialVersionUID = 8074449972638095703L;
	/**
	 * 用户可用总金额
	 */
	public String		totalBalanceAvailable;
	
	/**
	 * 结果集
	 */
	private List			list;
	
	/**
	 * paraFieldResult
	 */
	public String		paraFieldResult;
	
	/**
	 * serviceResultCode
	 */
	public String		serviceResultCode;
	
	/**
	 * items
	 */
	public JSONArray			items;
	
	/**
	 * 获取余额信息
	 * @return
	 */
	public List getBalanceInfos() {
		// Builds a fresh list from items on every call, so changes to the returned BalanceInfo
		// objects never reach items.
		List balanceInfos = new ArrayList();
		
		if (items != null && items.length() > 0) {
			for (int i = 0; i < items.length(); i++) {
				try {
					BalanceInfo info = new BalanceInfo();
					info.parse(items.getJSONObject(i));
					balanceInfos.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return balanceInfos;
	}
	
	@Override
	public QueryCTUserCurrentBalanceResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			
			this.paraFieldResult = jsonObject.optString("paraFieldResult");
			this.serviceResultCode = jsonObject.optString("serviceResultCode");
			this.totalBalanceAvailable = jsonObject.optString("totalBalanceAvailable");
			this.items = jsonObject.optJSONArray("items");
			// This must run after items is set, because getBalanceInfos reads it. With no "items"
			// key, optJSONArray gives null and the list is empty.
			this.list = getBalanceInfos();
		}
		
		return this;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		
		try {
			jsonObject.put("paraFieldResult", paraFieldResult);
			jsonObject.put("serviceResultCode", serviceResultCode);
			jsonObject.put("totalBalanceAvailable", totalBalanceAvailable);
			jsonObject.put("items", items);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}

	
}
