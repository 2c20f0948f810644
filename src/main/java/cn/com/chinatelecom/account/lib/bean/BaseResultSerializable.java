/*
 * Holds the shared result code and message for response models and converts them to and from JSON.
 * Subclasses implement parse and toJSONObject, and usually call setBaseResult and getBaseResult so
 * these two keys are always handled the same way.
 */
package cn.com.chinatelecom.account.lib.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果模型基类，包含 result 与 msg
 */
public abstract class BaseResultSerializable implements Serializable {

	private static final long	serialVersionUID	= 8745875017857399817L;

	public String		msg;
	
	public int			result;
	
	public JSONObject getBaseResult() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("result", result);
			jsonObject.put("msg", msg);
		} catch (JSONException e) {

		}
		
		return jsonObject;
	}
	
	public abstract Object parse(JSONObject jsonObject);
	
	public void setBaseResult(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing key gives a result of 0 and a msg of "".
			this.result = jsonObject.optInt("result");
			this.msg = jsonObject.optString("msg");
		}
	}

	public abstract JSONObject toJSONObject();
	
	@Override
	public String toString() {
		JSONObject json = toJSONObject();
		return json.toString();
    }
}
