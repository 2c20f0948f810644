package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a sign-in: the access token, its lifetime and the user's open id. */
public class AuthResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String accessToken;
    public String atExpiresIn;
    public String openId;

    @Override
    public AuthResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            accessToken = json.optString("accessToken");
            atExpiresIn = json.optString("atExpiresIn");
            openId = json.optString("openId");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("accessToken", accessToken);
            o.put("atExpiresIn", atExpiresIn);
            o.put("openId", openId);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
