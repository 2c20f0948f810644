/*
 * Masks strings for display: one method replaces the last six characters with asterisks, the other
 * hides the middle four digits of an 11-character phone number.
 */
package com.zalvafen.vhealth.util2;

public class DesensitizationUtils {
    public static String TAG="DesensitizationUtils";
    /**
     * @description:最后6位字符脱敏
     */
    public static String  maskAllButLastSix(String str) {
        if (str == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            int len = str.length();
            // Up to six characters become that many asterisks, e.g. "abc" gives "***" and "" gives
            // "". Longer input keeps its prefix, e.g. "ABCDEFGHIJ" gives "ABCD******".
            if (len <= 6) {
                // 长度<=6，全部替换为*
                for (int i = len; i > 0; i--) {
                    sb.append("*");
                }
                return sb.toString();
            } else {
                // 长度>6，保留前面部分，后6位替换为*
                int prefixLength = len - 6;

                sb.append(str.substring(0, prefixLength));
                sb.append("******");

                return sb.toString();
            }
        }

    }

    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        } else {
            // 检查手机号是否有效
            if (phoneNumber.length() == 11) { // 中国的手机号通常是11位
                // Keeps characters 0–2 and 7–10, e.g. "13912345678" gives "139****5678".
                return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11);
            } else {
                // 如果手机号格式不正确，返回原字符串
                return phoneNumber;
            }
        }
    }

}
