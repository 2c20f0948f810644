/*
 * Reads and writes a package query answer: the base result fields go through setBaseResult and
 * getBaseResult, and the package name and code are added on top.
 */
package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Answer of a package (tariff) query: the package name and code. */
public class PackageResult extends BaseResultSerializable {
    private static final long serialVersionUID = 1L;
    public String packageName;
    public String packageCode;

    @Override
    public PackageResult parse(JSONObject json) {
        setBaseResult(json);
        // optString yields an empty string for a missing key; with null json both fields keep
        // their earlier values.
        if (json != null) {
            packageName = json.optString("packageName");
            packageCode = json.optString("packageCode");
        }
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = getBaseResult();
        try {
            o.put("packageName", packageName);
            o.put("packageCode", packageCode);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }
}
