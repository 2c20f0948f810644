/*
 * Parses numbers without throwing: empty input or a NumberFormatException gives 0 after the trace
 * is printed.
 */
package com.zalvafen.vhealth.util2;

import com.zalvafen.vhealth.util3.StringUtils;


public class SafeNumbers {
    public static int parseIntSafe(String intString) {
        if (StringUtils.isEmpty(intString)) {
            return 0;
        }

        int result;
        try {
            // Integer.parseInt accepts no surrounding spaces or decimals, so " 5" and "5.0" give 0
            // here. Float.parseFloat trims whitespace and reads " 5" as 5.0.
            result = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }


    public static float parseFloatSafe(String floatString) {
        if (StringUtils.isEmpty(floatString)) {
            return 0f;
        }
        float result;
        try {
            result = Float.parseFloat(floatString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

}
