/*
 * Does all parsing in the constructor. A getter returns null for a key never seen, and all three
 * return null for null or empty input.
 */
package com.zalvafen.vhealth.domain;

import android.text.TextUtils;

/**
 * The text an Alipay pay call returns, "resultStatus={9000};memo={...};result={...}", split into
 * its parts.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Test resultStatus before result, because "resultStatus={9000}" also starts with
            // "result" and would otherwise set result to "" and never fill resultStatus. A
            // repeated key keeps its last value.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        // E.g. "resultStatus={9000}": the prefix is 14 chars and the last "}" is at 18, so the
        // value is "9000". A part lacking "key={" or a closing "}" gives "".
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return part.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
