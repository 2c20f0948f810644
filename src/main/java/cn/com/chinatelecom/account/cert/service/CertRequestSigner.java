/*
 * Computes a request signature: the lower-case hex MD5 of the parameters sorted by key, joined as
 * k=v with &, with the app secret appended directly.
 */
package cn.com.chinatelecom.account.cert.service;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs a request: MD5 of the parameters in key order, joined as k=v&..., followed by the app secret. */
public class CertRequestSigner {
    public static String sign(Map<String, String> params, String appSecret) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys, so the result does not depend on HashMap order. Null
        // values and the sign key are skipped, so re-signing a map that already holds a sign gives
        // the same value. Example: {b=2, a=1, sign=x} with secret s hashes "a=1&b=2s".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || "sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appSecret == null ? "" : appSecret);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // %032x pads the positive BigInteger with leading zeros to exactly 32 hex digits.
            return String.format("%032x", new BigInteger(1, md.digest(sb.toString().getBytes(Charset.forName("UTF-8")))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
