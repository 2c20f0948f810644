package com.zalvafen.vhealth.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Key data with an expiry. The expiry is kept both as the raw millisecond string and as a Date.
 */
public class PublicKey implements Serializable {

	private String publicKey;
	private String cacheKeyId;
	/** 动态密钥的过期时间，毫秒 */
	private String expireTime;
	/** 动态密钥 */
	private String dyKey;
	/** 转换 */
	private String tempABC;
	private boolean isExpire;
	/** 过期时间 */
	private Date expireDate;
	
	/**
	 * expireTime must be decimal epoch milliseconds. Null or non-numeric text makes Long.parseLong
	 * throw, so the object is never built.
	 */
	public PublicKey(String publicKey, String cacheKeyId, String expireTime) {
		this.publicKey = publicKey;
		this.cacheKeyId = cacheKeyId;
		this.expireTime = expireTime;
		
		long datetime = Long.parseLong(expireTime);
		this.expireDate = new Date(datetime);
	}
	
	/**
	 * @return the publicKey
	 */
	public String getPublicKey() {
		return publicKey;
	}
	/**
	 * @param publicKey
	 *            the publicKey to set
	 */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	/**
	 * @return the cacheKeyId
	 */
	public String getCacheKeyId() {
		return cacheKeyId;
	}
	/**
	 * @param cacheKeyId
	 *            the cacheKeyId to set
	 */
	public void setCacheKeyId(String cacheKeyId) {
		this.cacheKeyId = cacheKeyId;
	}
	/**
	 * @return the expireTime
	 */
	public String getExpireTime() {
		return expireTime;
	}
	/**
	 * @param expireTime
	 *            the expireTime to set
	 */
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
		
		// Keeps expireDate in step with the raw string. Example: "1500000000000" becomes the Date
		// at that epoch millisecond. Bad input throws before the Date is changed.
		long datetime = Long.parseLong(expireTime);
		this.expireDate = new Date(datetime);
	}
	/**
	 * @return the dyKey
	 */
	public String getDyKey() {
		return dyKey;
	}
	/**
	 * @param dyKey
	 *            the dyKey to set
	 */
	public void setDyKey(String dyKey) {
		this.dyKey = dyKey;
	}
	/**
	 * @return the tempABC
	 */
	public String getTempABC() {
		return tempABC;
	}
	/**
	 * @param tempABC the tempABC to set
	 */
	public void setTempABC(String tempABC) {
		this.tempABC = tempABC;
	}
	
	/**
	 * 判断是否过期
	 * @return false:没有过期, true:过期
	 */
	public boolean isExpire() {
		// With no expiry date, the key counts as expired.
		if (this.expireDate == null) {
			return true;
		}
		// The exact expiry millisecond already counts as expired.
		if (new Date().getTime() >= this.expireDate.getTime()) {
			return true;
		}
		return false;
	}

	/**
	 * Setter for property 'expire'.
	 *
	 * @param expire Value to set for property 'expire'.
	 */
	public void setExpire(boolean expire) {
		this.isExpire = expire;
	}
	
}
