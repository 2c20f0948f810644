/*
 * Keeps search history and the default city in the shared PrefsStore. Keywords are stored per
 * search type as one comma-separated string under a key chosen by getKey, most recent first, with
 * at most five entries. Lookups split that string and filter by prefix.
 */
package com.zalvafen.vhealth.utils;

import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils {

    public static int HOSPITAL = 0;

    public static int ALL = -1;

    /**
     * Maps a search type to its prefs key: HOSPITAL (0) gives "keywords_1", 1 gives "keywords_2",
     * 2 gives "keywords_3", and anything else, such as ALL (-1), gives "keywords".
     */
    public static String getKey(int mType) {
        String key = "keywords";

        if (mType == HOSPITAL) {
            key = "keywords_1";
        } else if (mType == 1) {
            key = "keywords_2";
        } else if (mType == 2) {
            key = "keywords_3";
        }

        return key;
    }

    /**
     * 保存搜索关键字
     *
     * @param ctx
     * @param health_keyword
     * @param index          搜索类型
     */
    public static void toSaveKeywords(@NonNull Context ctx, @NonNull String health_keyword, int index) {
        if (health_keyword == null || health_keyword.length() == 0) {
            return;
        }
        String keyword = getKey(index);

        PrefsStore spUtil = PrefsStore.getInstance();
        //最多保存5组关键字
        String ks = spUtil.getString(keyword, "");
        //第一次
        if (ks.length() == 0) {
            // The first save keeps a trailing comma, for example "a,"; later saves drop it.
            spUtil.putString(keyword, new StringBuilder(health_keyword + ",").toString());
        } else {
            String[] wordArray = ks.split(",");
            // The new keyword always goes first and count starts at 1 for it, so at most four
            // older entries follow. For example, saving "b" over "a,b,c" skips the duplicate "b"
            // and stores "b,a,c".
            StringBuilder sb = new StringBuilder(health_keyword + ",");

            //遍历数组，没有的保存，最多5条记录
            if (wordArray != null && wordArray.length > 0) {
                int count = 1;
                for (int i = 0; i < wordArray.length; i++) {
                    if (health_keyword.equals(wordArray[i]) || wordArray[i].length() == 0) {
                        continue;
                    }
                    if (count == 5) {
                        break;
                    }
                    sb.append(wordArray[i]).append(",");
                    count++;
                }
                //去最后一个逗号
                sb.deleteCharAt(sb.length() - 1);
            }
            spUtil.putString(keyword, sb.toString());
        }
    }

    //根据当前所键入搜索信息找到相关的历史搜索记录
    public static List<String> getHistoryByKw(Context ctx, String kw) {
        List<String> data = new ArrayList<String>();
        PrefsStore spUtil = PrefsStore.getInstance();
        // Reads only the "keywords" key, which getKey uses for types other than 0, 1 and 2. Each
        // entry matching the typed prefix is returned in stored order.
        String[] strings = spUtil.getString("keywords", "").split(",");

        for (int i = 0; i < strings.length; i++) {
            if (strings[i].startsWith(kw)) {
                data.add(strings[i]);
            }
        }
        return data;
    }

    /**
     * 保存默认城市
     *
     * @param mContext
     * @param city
     */
    public static void saveCity(Context mContext, City city) {
        // Stores the city's province id and a minimal Area holding only the city id and name
        // through MethodUtil.
        PrefsStore spUtil = PrefsStore.getInstance();
        MethodUtil.saveDefaultProId(spUtil, city.getProvinceId());
        Area area = new Area();
        area.setCityId(city.getCityId());
        area.setCityName(city.getCityName());
        MethodUtil.saveSharedPreArea(spUtil, area);

        LogUtils.i("保存城市成功!");
    }
}
