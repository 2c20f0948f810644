package com.cn21.ued.apm.util.text;

/** Masks phone numbers before they are reported. */
public class StringFormatter {
    /**
     * Each comma-separated number keeps its first {@code keep} and its last 4 characters; the
     * characters between become '*'. "-" (no number) and numbers too short to mask stay as they are.
     * For example ("13812345678,-", 3) gives "138****5678,-".
     */
    public static String format(String numbers, int keep) {
        if (numbers == null) {
            return null;
        }
        String[] parts = numbers.split(",", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.length() > keep + 4) {
                StringBuilder m = new StringBuilder(p.substring(0, keep));
                for (int j = keep; j < p.length() - 4; j++) {
                    m.append('*');
                }
                p = m.append(p.substring(p.length() - 4)).toString();
            }
            if (i > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        return sb.toString();
    }
}
