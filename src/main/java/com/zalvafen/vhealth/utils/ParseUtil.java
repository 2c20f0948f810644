/*
 * Converts a string to int, treating null or empty as 0 and throwing on non-numeric text.
 */
package com.zalvafen.vhealth.utils;

import android.text.TextUtils;

public class ParseUtil {


    public static int parseInt(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr))
            return 0;
        else
            return Integer.parseInt(jsonStr);
    }
}
