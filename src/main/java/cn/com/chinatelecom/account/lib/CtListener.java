package cn.com.chinatelecom.account.lib;

import org.json.JSONObject;

/** Told the result of an account web page. */
public interface CtListener {
    void callBack(JSONObject result);
}
