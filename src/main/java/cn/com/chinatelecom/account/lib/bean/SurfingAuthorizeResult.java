package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of an SMS sign-in: the access token and its lifetime. */
public class SurfingAuthorizeResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String accessToken;
    public String atExpiresIn;

    @Override
    public SurfingAuthorizeResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            accessToken = json.optString("accessToken");
            atExpiresIn = json.optString("atExpiresIn");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("accessToken", accessToken);
            o.put("atExpiresIn", atExpiresIn);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
