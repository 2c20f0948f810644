/*
 * A reply map read as text: getString gives each value's String form and getInt parses that text,
 * so resultCode and msg are strings whatever their JSON type.
 */
package com.zalvafen.vhealth.http.response;

import java.util.HashMap;

public class BarbarismResponse extends HashMap<String, Object>{

    public String getResultCode() {
        return getString("resultCode");
    }

    public String getMsg() {
        return getString("msg");
    }

    public String getString(String key) {
        Object o = get(key);
        if (o instanceof String) {
            return (String) o;
        }
        try {
            return String.valueOf(o);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public int getInt(String key, int defaultValue) {
        try {
            // Parsed as a double and then truncated, so "3.7" gives 3; a missing key reads as
            // "null", fails to parse and yields defaultValue.
            return (int) Double.parseDouble(getString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

}
