package com.zalvafen.vhealth.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps between the server's JSON and the app's beans by field name (Gson).
 */
public class MyJsonObject {

    private static final Gson GSON = new Gson();

    /**
     * The bean in json (a JSONObject, or its text). A server reply
     * ({"resultCode":..,"response":{..}}) is unwrapped to its "response" object. Null when json is
     * null, not an object, or does not fit the class.
     */
    public static <T> T toJava(Object json, Class<T> cls) {
        JSONObject jo = null;
        if (json instanceof JSONObject) {
            jo = (JSONObject) json;
        } else if (json instanceof String) {
            try {
                jo = new JSONObject((String) json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jo == null) {
            return null;
        }
        JSONObject source = jo;
        if (jo.has("resultCode") && jo.optJSONObject("response") != null) {
            source = jo.optJSONObject("response");
        }
        try {
            return GSON.fromJson(source.toString(), cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The beans of the reply's "response" array, in order; entries that are not objects or do not
     * fit are skipped. Null when there is no such array.
     */
    public static <T> List<T> toJaveList(JSONObject jo, Class<T> cls) {
        JSONArray array = jo == null ? null : jo.optJSONArray("response");
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                T bean = GSON.fromJson(item.toString(), cls);
                if (bean != null) {
                    list.add(bean);
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The bean as JSON text, readable again by toJava. With a class given, only the fields that
     * class declares are written.
     */
    public static String toJson(Object bean, Class<?> asClass) {
        if (bean == null) {
            return "";
        }
        return asClass == null ? GSON.toJson(bean) : GSON.toJson(bean, asClass);
    }
}
