package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a Weibo token check: the Weibo user id. */
public class WeiboVerifyResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String weiboUid;

    @Override
    public WeiboVerifyResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            weiboUid = json.optString("weiboUid");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("weiboUid", weiboUid);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
