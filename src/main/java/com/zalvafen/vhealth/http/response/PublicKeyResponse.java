/*
 * A reply that carries a public key together with its cache key id and expire time, all kept as
 * plain strings on top of the BaseResponse fields.
 */
package com.zalvafen.vhealth.http.response;

public class PublicKeyResponse extends BaseResponse {
	private String publicKey;
	private String cacheKeyId;
	private String expireTime;

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getCacheKeyId() {
		return cacheKeyId;
	}

	public void setCacheKeyId(String cacheKeyId) {
		this.cacheKeyId = cacheKeyId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
