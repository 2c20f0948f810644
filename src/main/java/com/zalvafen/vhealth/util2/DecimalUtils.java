/*
 * String-in, string-out BigDecimal arithmetic. divideSafe returns "" for an empty or null operand
 * and otherwise hands over to divide2 with half-even rounding.
 */
package com.zalvafen.vhealth.util2;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalUtils {
    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static String multiply(String v1, String v2) {
        // A non-numeric operand makes the BigDecimal constructor throw NumberFormatException. The
        // product's scale is the sum of both scales, so "1.5" times "2.00" gives "3.000".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).toString();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字按银行家舍入法处理。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static String divideSafe(String v1, String v2, int scale) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return "";
        }
        // Half-even at scale 2: "2.345" / "1" gives "2.34", while "2.355" / "1" gives "2.36".
        return divide2(v1, v2, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public static String divide2(String v1, String v2, int scale, int roundMode) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, roundMode).toString();
    }
}
