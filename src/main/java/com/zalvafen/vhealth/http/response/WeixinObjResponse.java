/*
 * Adds a typed payload obj to a Weixin reply, returned by getResponse.
 */
package com.zalvafen.vhealth.http.response;

public class WeixinObjResponse<T> extends WeixinBaseResponse{
	
	T obj;

	public T getResponse() {
		return obj;
	}

}
