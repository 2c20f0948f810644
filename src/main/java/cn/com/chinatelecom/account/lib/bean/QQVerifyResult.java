package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a QQ token check: the QQ open id. */
public class QQVerifyResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String qqOpenId;

    @Override
    public QQVerifyResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            qqOpenId = json.optString("qqOpenId");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("qqOpenId", qqOpenId);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
