package cn.com.chinatelecom.account.lib;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts a result code and its message into a result object ("result", "msg"). */
public class StateCodeDescription {
    public static JSONObject setResultCodeAndMsg(JSONObject json, int code, String msg) {
        JSONObject o = json == null ? new JSONObject() : json;
        try {
            o.put("result", code);
            o.put("msg", msg);
        } catch (JSONException ignored) {
            // keys are plain strings: cannot happen
        }
        return o;
    }

    /** With the standard message of the code. */
    public static JSONObject setResultCodeAndMsg(JSONObject json, int code) {
        return setResultCodeAndMsg(json, code, describe(code));
    }

    static String describe(int code) {
        switch (code) {
            case 0:
                return "成功";
            case -7002:
                return "用户取消!";
            case -7004:
                return "凭证为空!";
            case -7998:
                return "参数错误!";
            case -7999:
                return "网络异常!";
            case 7999:
                return "返回数据异常!";
            default:
                return "未知错误";
        }
    }
}
