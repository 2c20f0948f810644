package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a WeChat code or token check: the WeChat token and open id. */
public class WeChatVerifyResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String weChatToken;
    public String weChatOpenId;

    @Override
    public WeChatVerifyResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            weChatToken = json.optString("weChatToken");
            weChatOpenId = json.optString("weChatOpenId");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("weChatToken", weChatToken);
            o.put("weChatOpenId", weChatOpenId);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
