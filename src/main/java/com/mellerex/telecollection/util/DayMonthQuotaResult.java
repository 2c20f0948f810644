/*
 * Holds the result of a daily and monthly quota query as plain string fields with getters and
 * setters. It carries a response code and description, a payment-password flag, and the current
 * remaining day and month quotas. It also carries the real-name maximum, available and used
 * amounts for each period, plus a free-text information field. No field is parsed or checked:
 * amounts stay as the strings they were set to, and unset fields read as null.
 */
package com.mellerex.telecollection.util;

/**
 * 日额度与月额度查询结果
 *
 */
public class DayMonthQuotaResult {
	private String responseCode;
	private String responseDesc;
	
	/**
	 * Kept as a String, not a boolean, so whatever text is set is returned unchanged by getHasPwd.
	 */
	private String HasPwd; //是否有支付密码
	
	private String CurDayQuota;   //当前剩余日额度
	/**
	 * Spelled with Curt, unlike CurDayQuota, and its accessors keep that spelling as
	 * getCurtMonthQuota and setCurtMonthQuota.
	 */
	private String CurtMonthQuota;   //当前剩余月额度
	
	private String MaxDayQuota;   //实名交易日最大额度
	private String MaxMonthQuota;   //实名交易月最大额度
	
	private String AvaDayQuota;   //实名可用交易日额度
	private String AvaMonthQuota;   //实名可用交易月额度
	
	private String UsedDayQuota;   //实名已用交易日额度
	private String UsedMonthQuota;   //实名已用交易月额度
	
	private String Information;
	
	public String getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public String getResponseDesc() {
		return responseDesc;
	}
	public void setResponseDesc(String responseDesc) {
		this.responseDesc = responseDesc;
	}
	public String getHasPwd() {
		return HasPwd;
	}
	public void setHasPwd(String hasPwd) {
		HasPwd = hasPwd;
	}
	public String getCurDayQuota() {
		return CurDayQuota;
	}
	public void setCurDayQuota(String curDayQuota) {
		CurDayQuota = curDayQuota;
	}
	public String getCurtMonthQuota() {
		return CurtMonthQuota;
	}
	public void setCurtMonthQuota(String curtMonthQuota) {
		CurtMonthQuota = curtMonthQuota;
	}
	public String getMaxDayQuota() {
		return MaxDayQuota;
	}
	public void setMaxDayQuota(String maxDayQuota) {
		MaxDayQuota = maxDayQuota;
	}
	public String getMaxMonthQuota() {
		return MaxMonthQuota;
	}
	public void setMaxMonthQuota(String maxMonthQuota) {
		MaxMonthQuota = maxMonthQuota;
	}
	public String getAvaDayQuota() {
		return AvaDayQuota;
	}
	public void setAvaDayQuota(String avaDayQuota) {
		AvaDayQuota = avaDayQuota;
	}
	public String getAvaMonthQuota() {
		return AvaMonthQuota;
	}
	public void setAvaMonthQuota(String avaMonthQuota) {
		AvaMonthQuota = avaMonthQuota;
	}
	public String getUsedMonthQuota() {
		return UsedMonthQuota;
	}
	public void setUsedMonthQuota(String usedMonthQuota) {
		UsedMonthQuota = usedMonthQuota;
	}
	public String getUsedDayQuota() {
		return UsedDayQuota;
	}
	public void setUsedDayQuota(String usedDayQuota) {
		UsedDayQuota = usedDayQuota;
	}
	public String getInformation() {
		
		return Information;
	}
	public void setInformation(String information) {
		Information = information;
	}
	
}
