package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a user-info query: the user's id, nick name and mobile. */
public class QueryUserInfoResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String userId;
    public String nickName;
    public String mobileName;

    @Override
    public QueryUserInfoResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            userId = json.optString("userId");
            nickName = json.optString("nickName");
            mobileName = json.optString("mobileName");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("userId", userId);
            o.put("nickName", nickName);
            o.put("mobileName", mobileName);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
