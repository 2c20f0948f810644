package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The SIM application id and key for the ctpass app, with this request's sequence id and random. */
public class QueryCTPassIdResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String simAppId;
    public String simAppKey;
    public String seqId;
    public String random;

    @Override
    public QueryCTPassIdResult parse(JSONObject json) {
        setBaseResult(json);
        if (json != null) {
            simAppId = json.optString("simAppId");
            simAppKey = json.optString("simAppKey");
            seqId = json.optString("seqId");
            random = json.optString("random");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("simAppId", simAppId);
            o.put("simAppKey", simAppKey);
            o.put("seqId", seqId);
            o.put("random", random);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
