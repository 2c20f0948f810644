package cn.com.chinatelecom.account.lib.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户余额信息
 */
public class BalanceInfo implements Serializable {
	
	/**
	 * Keep this value fixed so previously serialized instances can still be deserialized.
	 */
	private static final long serialVersionUID = 1711096215853425429L;

	/**
     * 余额实际总金额
     */
    public String		balanceAmount;
	
	/**
	 * 可用余额
	 */
	public String		balanceAvailable;
	
	/**
	 * 余额类型ID
	 */
	public String		balanceItemTypeDetail;
	
	/**
	 * 预占金额
	 */
	public String		balanceReserved;
	
	/**
	 * 已使用金额
	 */
	public String		balanceUsed;
  
	/**
	 * 余额生效日期
	 */
	public String		effDate;
	  
	/**
	 * 余额失效日期
	 */
	public String		expDate;
    
	/**
	 * 货币类型
	 */
	public String		unitTypeId;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the balanceAmount
	 */
	public String getBalanceAmount() {
		return balanceAmount;
	}

	/**
	 * @return the balanceAvailable
	 */
	public String getBalanceAvailable() {
		return balanceAvailable;
	}

	/**
	 * @return the balanceItemTypeDetail
	 */
	public String getBalanceItemTypeDetail() {
		return balanceItemTypeDetail;
	}

	/**
	 * @return the balanceReserved
	 */
	public String getBalanceReserved() {
		return balanceReserved;
	}

	/**
	 * @return the balanceUsed
	 */
	public String getBalanceUsed() {
		return balanceUsed;
	}

	/**
	 * @return the effDate
	 */
	public String getEffDate() {
		return effDate;
	}

	/**
	 * @return the expDate
	 */
	public String getExpDate() {
		return expDate;
	}

	/**
	 * @return the unitTypeId
	 */
	public String getUnitTypeId() {
		return unitTypeId;
	}

	/**
	 * 解析json，填充数据
	 * @param jsonObject
	 * @return
	 */
	public BalanceInfo parse(JSONObject jsonObject) {
		// A null object leaves every field unchanged; the same instance is returned either way, so
		// calls can be chained.
		if (jsonObject != null) {
			// optString gives an empty string for a missing key, so parsed fields are never null,
			// though setters can still make them null.
			this.balanceAmount					= jsonObject.optString("balanceAmount");
			this.balanceAvailable				= jsonObject.optString("balanceAvailable");
			this.balanceItemTypeDetail			= jsonObject.optString("balanceItemTypeDetail");
			this.balanceReserved				= jsonObject.optString("balanceReserved");
			this.balanceUsed					= jsonObject.optString("balanceUsed");
			this.effDate						= jsonObject.optString("effDate");
			this.expDate						= jsonObject.optString("expDate");
			this.unitTypeId						= jsonObject.optString("unitTypeId");
		}
		
		return this;
	}
	
	/**
	 * @param balanceAmount the balanceAmount to set
	 */
	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	/**
	 * @param balanceAvailable the balanceAvailable to set
	 */
	public void setBalanceAvailable(String balanceAvailable) {
		this.balanceAvailable = balanceAvailable;
	}

	/**
	 * @param balanceItemTypeDetail the balanceItemTypeDetail to set
	 */
	public void setBalanceItemTypeDetail(String balanceItemTypeDetail) {
		this.balanceItemTypeDetail = balanceItemTypeDetail;
	}

	/**
	 * @param balanceReserved the balanceReserved to set
	 */
	public void setBalanceReserved(String balanceReserved) {
		this.balanceReserved = balanceReserved;
	}

	/**
	 * @param balanceUsed the balanceUsed to set
	 */
	public void setBalanceUsed(String balanceUsed) {
		this.balanceUsed = balanceUsed;
	}

	/**
	 * @param effDate the effDate to set
	 */
	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	/**
	 * @param expDate the expDate to set
	 */
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	/**
	 * @param unitTypeId the unitTypeId to set
	 */
	public void setUnitTypeId(String unitTypeId) {
		this.unitTypeId = unitTypeId;
	}

	/**
	 * A null field is left out of the result because org.json drops a key whose value is null.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		
		try {
			json.put("balanceAmount", balanceAmount);
			json.put("balanceAvailable", balanceAvailable);
			json.put("balanceItemTypeDetail", balanceItemTypeDetail);
			json.put("balanceReserved", balanceReserved);
			json.put("balanceUsed", balanceUsed);
			json.put("effDate", effDate);
			json.put("expDate", expDate);
			json.put("unitTypeId", unitTypeId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public String toString() {
		// Text form is the JSON built by toJSONObject, so toString and toJSONObject always agree.
		JSONObject json = toJSONObject();
		return json.toString();
	}
    
	
}
