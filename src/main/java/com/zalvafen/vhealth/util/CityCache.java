package com.zalvafen.vhealth.util;

import android.content.Context;

import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen city and the search history, both kept in the app's preferences.
 */
public class CityCache {

    /**
     * History type of the general search; its key is the plain "keywords".
     */
    public static final int HISTORY = -1;

    /**
     * Types 0, 1 and 2 use "keywords_1" to "keywords_3"; any other type uses "keywords".
     */
    public static String historyKey(int type) {
        if (type == 0) {
            return "keywords_1";
        } else if (type == 1) {
            return "keywords_2";
        } else if (type == 2) {
            return "keywords_3";
        }
        return "keywords";
    }

    /**
     * Puts the keyword first in that type's history (kept to the latest entries by
     * MethodUtil.toSaveValueByKey); an empty keyword is not recorded.
     */
    public static void saveHistory(Context context, String keyword, int type) {
        MethodUtil.toSaveValueByKey(PrefsStore.getInstance(), historyKey(type), keyword);
    }

    /**
     * General search history entries starting with the prefix, latest first.
     */
    public static List<String> getHistory(Context context, String prefix) {
        List<String> result = new ArrayList<>();
        String[] items = PrefsStore.getInstance().getString(historyKey(HISTORY), "").split(",");
        for (String item : items) {
            if (item.length() > 0 && (prefix == null || item.startsWith(prefix))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Stores the chosen city where MethodUtil.getCityInfo reads it ("city_info", as JSON).
     */
    public static void save(Context context, City city) {
        if (city == null) {
            return;
        }
        MethodUtil.saveObjectWithString(PrefsStore.getInstance(), "city_info", MyJsonObject.toJson(city, null));
    }
}
