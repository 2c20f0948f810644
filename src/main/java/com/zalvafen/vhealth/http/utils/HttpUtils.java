/*
 * Builds the pieces the HTTP layer sends: query strings, common device and login parameters,
 * signatures, encrypted parameter bundles and a client-certificate TLS socket factory. It also
 * decodes response bodies and looks up entries in a list of cached public keys. For a GET,
 * createCommonParams fills device, app, location and login fields and a fresh RSA sign into the
 * map. convertParamString then URL-encodes that map, and createGetUrl attaches the result to the
 * address. createEncryptParams instead wraps the serialized query in AES under a PublicKey, and
 * getNewEncryptSign makes a separate HMAC-SHA1 signature over sorted parameters. Every method is
 * static, and createCommonParams and getNewEncryptSign write into the map they are given.
 */
package com.zalvafen.vhealth.http.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.business.callback.RequestExecutor.ParamsProcessor;
import com.zalvafen.vhealth.domain.PublicKey;
import com.zalvafen.vhealth.domain.user.UnifiedUserInfo;
import com.zalvafen.vhealth.securitylib.EncryptUtils;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.codec.AesUtils;
import com.zalvafen.vhealth.codec.Base64Codec;
import com.zalvafen.vhealth.codec.Base64Utils;
import com.zalvafen.vhealth.codec.CryptoUtils;
import com.zalvafen.vhealth.util2.AppHelper;
import com.zalvafen.vhealth.util2.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    private final static boolean TRUST_ALL_DOMAIN = true;

    /**
     * Decodes in two steps, Base64 first and then the custom byte transform, before turning the
     * bytes into text. The order matters because CryptoUtils.decodeCustom works on the
     * Base64-decoded bytes, not on the text.
     */
    public static String decodeResponse(String responseBody) {
        // 对返回结果解码
        byte[] dh = Base64Codec.decode(responseBody);
        byte[] custom = CryptoUtils.decodeCustom(dh);
        // Uses the platform default charset, which is UTF-8 on Android.
        String body = new String(custom);
        return body;
    }

    /**
     * @param rewriteParams  是否重写参数
     */
    public static String createGetUrl(Context context, String url,
                                      Map<String, String> params, boolean isAppend, boolean rewriteParams,
                                      ParamsProcessor paramProcessor) {
        // Pairs appear in the iteration order of the map that createCommonParams returns, which
        // may be the caller's own map. The '?' is appended unconditionally, so a url that already
        // carries a query ends up with a second '?'.
        StringBuilder builder = new StringBuilder(url);
        builder.append("?").append(
                convertParamString(createCommonParams(context, params,
                        isAppend, rewriteParams, paramProcessor)));
        return builder.toString();
    }

    /**
     * With the common parameters rewritten and no processor.
     */
    public static String createGetUrl(Context context, String url,
                                      Map<String, String> params, boolean isAppend) {
        return createGetUrl(context, url, params, isAppend, true, null);
    }

    public static String createGetUrl(Context context, String url,
                                      Map<String, String> params, boolean isAppend, boolean rewriteParams) {
        // Same as the full form with no ParamsProcessor, so the map built by createCommonParams is
        // used as is.
        return createGetUrl(context, url, params, isAppend, rewriteParams, null);
    }

    public static Map<String, String> createCommonParams(Context context,
                                                         Map<String, String> params, boolean isAppend) {
        // Rewrites by default. Sign, imsi, imei and the other common keys overwrite any caller
        // values, while phoneNumber is added only if the caller left it out.
        return createCommonParams(context, params, isAppend, true, null);
    }

    /** The url with the common parameters alone, rewritten. */
    public static String createGetUrl(Context context, String url) {
        return createGetUrl(context, url, null, true);
    }

    /** The given params plus the common parameters, rewritten. */
    public static Map<String, String> createCommonParams(Context context, Map<String, String> params) {
        return createCommonParams(context, params, true);
    }

    /**
     * 不附加公共参数
     */
    public static String createGetUrl(Context context, String url,
                                      Map<String, String> params) {
        // Only the caller's pairs are sent. With a null or empty map, the result is url followed
        // by a bare '?'.
        StringBuilder builder = new StringBuilder(url);
        builder.append("?").append(
                convertParamString(params));
        return builder.toString();
    }

    /**
     * Serializes the map to key=value pairs joined by '&'. Values are UTF-8 URL-encoded, keys are
     * copied raw, and a null value becomes an empty one. For example, {a: "x y", b: null} gives
     * "a=x+y&b=" in the map's order. A null or empty map gives "", and any exception during
     * encoding returns null.
     */
    private static String convertParamString(Map<String, String> paramsMap) {
        StringBuilder builder2 = new StringBuilder();
        try {
            if (paramsMap != null && paramsMap.size() > 0) {
                Object value;
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    builder2.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(
                                    String.valueOf(value), "UTF-8"))
                            .append("&");
                }
                // Drops the trailing '&' left by the last pair. The size check above guarantees
                // the builder is non-empty here.
                builder2.deleteCharAt(builder2.length() - 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return builder2.toString();
    }

    /**
     * With no PublicKey, the given map comes back unchanged. Otherwise the caller's map is left
     * untouched and a new three-entry map is returned in its place.
     */
    public static Map<String, String> createEncryptParams(
            Map<String, String> params, PublicKey publicKey) {
        if (publicKey == null) {
            return params;
        }
        // The encrypted text is the URL-encoded query string from convertParamString, so the
        // ciphertext covers the same key=value&... text a GET would carry.
        String json = convertParamString(params);
        String encrypt = AesUtils.encrypt(json, publicKey.getTempABC());

        Map<String, String> paramsTemp = new HashMap<String, String>();
        // The key and cacheKeyId values are copied from the same PublicKey whose getTempABC value
        // encrypted param, so the three entries stay consistent.
        paramsTemp.put("param", encrypt);
        paramsTemp.put("key", publicKey.getDyKey());
        paramsTemp.put("cacheKeyId", publicKey.getCacheKeyId());
        return paramsTemp;
    }


    /**
     * 产生随机的字符串
     */
    public static String getRandomString(int length) {
        // The pool has 62 characters (26 lowercase, 26 uppercase and 10 digits), matching the
        // bound passed to nextInt, so every index from 0 to 61 can be drawn.
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        // A length of zero or less skips the loop entirely.
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }


    /**
     * Fills the common request fields into params and returns it, or returns the processor's
     * result. A non-null params map is changed in place, so the caller's map holds the added keys
     * afterwards. A null map is replaced by a new HashMap.
     */
    public static Map<String, String> createCommonParams(Context context,
                                                         Map<String, String> params, boolean isAppend,
                                                         boolean rewriteParams, ParamsProcessor paramProcessor) {

        if (params == null) {
            params = new HashMap<String, String>();
        }
        LocationManager locationManager = LocationManager.getInstance();

        // With rewriteParams true, each common key is overwritten. With false, each key is added
        // only when absent. For example, params {channel: "9"} keeps "9" only when rewriteParams
        // is false.
        if (rewriteParams) {
            // A new sign is made on each call, since getHttpSign embeds the current time.
            params.put("sign", getHttpSign());
            params.put("imsi", DeviceInfo.getFixedId(context));
            params.put("imei", DeviceInfo.getPlatformName(context));
            params.put("channel", "1");
            params.put("appType", "2");
            params.put("cityCode", locationManager.getCityCode());
            params.put("verCode", String.valueOf(AppHelper.getVersionCode(context)));
            params.put("appChannel", AppInfoUtils.getChannelFromZip());
            params.put("networkType", NetworkUtils.getCachedNetworkType().getTypeName());
            String phoneNumber = LoginManager.getPhoneNumber();
            // phoneNumber is handled the same way in both branches: it is added only when the
            // login state has one and the caller did not pass it.
            if (!TextUtils.isEmpty(phoneNumber) && !params.containsKey("phoneNumber")) {
                params.put("phoneNumber", phoneNumber);
            }
        } else {
            if (!params.containsKey("sign")) {
                params.put("sign", getHttpSign());
            }

            if (!params.containsKey("imsi")) {
                params.put("imsi", DeviceInfo.getFixedId(context));
            }

            if (!params.containsKey("imei")) {
                params.put("imei", DeviceInfo.getPlatformName(context));
            }

            if (!params.containsKey("channel")) {
                params.put("channel", "1");
            }

            if (!params.containsKey("appType")) {
                params.put("appType", "2");
            }

            if (!params.containsKey("cityCode")) {
                params.put("cityCode", locationManager.getCityCode());
            }

            if (!params.containsKey("verCode")) {
                params.put("verCode", String.valueOf(AppHelper.getVersionCode(context)));
            }

            if (!params.containsKey("appChannel")) {
                String channel = AppInfoUtils.getChannelFromZip();
                params.put("appChannel", channel);
            }
            if (!params.containsKey("networkType")) {
                params.put("networkType", NetworkUtils.getCachedNetworkType().getTypeName());
            }
            String phoneNumber = LoginManager.getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber) && !params.containsKey("phoneNumber")) {
                params.put("phoneNumber", phoneNumber);
            }
        }

        // Runs before the processor, so the processor receives no null values, including a null
        // cityCode or appChannel.
        avoidParamsValuesNull(params);

        // Callers get whatever map the processor returns, which may differ from params.
        if (paramProcessor != null) {
            return paramProcessor.process(params);
        }
        return params;
    }

    private static void avoidParamsValuesNull(Map<String, String> params) {

        if (params == null || params.isEmpty()) return;

        // Setting an existing key only replaces its value. HashMap does not treat that as a
        // structural change, so writing while iterating keySet does not throw.
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                params.put(key, "");
            }
        }

    }


    /**
     * Builds a TLS context that presents a client certificate. The PKCS12 store from getPfxStream
     * is opened with a passphrase from EncryptUtils.getHttpSign2, and its keys feed a
     * KeyManagerFactory. Passing null trust managers and null randomness makes the context use the
     * platform defaults for both. The method is synchronized on the class, so concurrent callers
     * build their contexts one at a time.
     */
    public synchronized static SSLSocketFactory getSocketFactory(
            Context ap) {
        SSLContext ctx = null;
        try {
            String pfx4 = EncryptUtils.getHttpSign2(ap);
            final char[] passphrase = pfx4.toCharArray();
            // A hash mismatch only logs an error, and loading continues with the same passphrase.
            if (Arrays.hashCode(passphrase) != -808401053) {
                LogUtils.error("pku is not valid");
            }

            ctx = SSLContext.getInstance("TLS");
            InputStream cert = getPfxStream(ap);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(cert, passphrase);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(ks, passphrase);
            ctx.init(kmf.getKeyManagers(), null, null);
        } catch (Throwable e) {
            // Any failure while building the context is printed and not rethrown.
            e.printStackTrace();
        }

        return ctx.getSocketFactory();
    }

    /**
     * The certificate store arrives as two Base64 strings, joined in pfx3-then-pfx4 order before a
     * single decode. The returned stream is in memory and holds no file handle.
     */
    public static InputStream getPfxStream(Context ap) {
        final String pfx3 = EncryptUtils.getHttpPfx3(ap);
        final String pfx4 = EncryptUtils.getHttpPfx4(ap);
        final String pfx = pfx3 + pfx4;
        LogUtils.info("getPFX cer");
        byte[] pfx_byte = Base64Utils.decode(pfx);
        return new ByteArrayInputStream(pfx_byte);
    }


    /**
     * Prepends the current time in milliseconds with no separator. For example, source "abc" at
     * time 123 signs "123abc", so the result differs between calls.
     */
    public static String getSign(String source) {
        String sign = encryptByPk(System.currentTimeMillis() + source);
        return sign;
    }

    private static BigInteger publicExponent, modulus;


    /**
     * Joins sources with glue between items but not after the last, so ("|", "1", "2") signs
     * "1|2". A null or empty glue concatenates the sources directly.
     */
    public static String getSign(String glue, String... sources) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < sources.length; i++) {
            sb.append(sources[i]);
            if (!TextUtils.isEmpty(glue) && i < sources.length - 1) {
                sb.append(glue);
            }
        }
        return encryptByPk(sb.toString());
    }

    /**
     * Signs "<millis>|<phone>". With no user info the phone part is empty, giving for example
     * "123|".
     */
    public static String getHttpSign() {
        UnifiedUserInfo info = LoginManager.getUserInfo();
        String accountNum = info != null ? info.getPhoneNumber() : "";
        return getSign("|", String.valueOf(System.currentTimeMillis()), accountNum);
    }

    /**
     * Returns "" only if the UTF-8 encoder is unavailable. Otherwise the Base64 sign is
     * URL-encoded, which turns '+', '/' and '=' into percent escapes.
     */
    public static String getEncodeHttpSign() {
        String sign = "";
        try {
            sign = URLEncoder.encode(getHttpSign(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Reads the RSA public key from the public.ppk asset by Java deserialization on every call. It
     * then encrypts source with PKCS#1 v1.5 padding and Base64-encodes the ciphertext. That
     * padding is random, so the same input gives a different sign each time. It also limits input
     * to the key size in bytes minus 11, for example 117 bytes for a 1024-bit key. Any failure is
     * logged and null is returned.
     */
    private static String encryptByPk(String source) {
        String sign = null;
        try {
            InputStream is = YjkApplication.getContext().getAssets().open("public.ppk");
            RSAPublicKey publicKey;
            try {
                ObjectInputStream obj = new ObjectInputStream(is);
                publicKey = (RSAPublicKey) obj.readObject();
            } finally {
                // Closes the asset stream whether or not deserialization succeeds.
                is.close();
            }

            byte[] b = source.getBytes("utf-8");
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] miwen = c.doFinal(b);
            sign = Base64Utils.encode(miwen);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return sign;
    }

    /**
     * 新签名
     */
    public static String getNewEncryptSign(Map<String, String> params, String timeStamp, Context app) {
        // Writes the login token, timestamp and device fields into the caller's map, overwriting
        // existing values. After the call, params holds the fields that went into the signature.
        params.put("accessToken", LoginManager.getAccessToken2());//登录态
        params.put("timestamp", timeStamp);
        params.put("imsi", DeviceInfo.getFixedId(app));
        params.put("imei", DeviceInfo.getPlatformName(app));
        params.put("channel", "1");
        params.put("appType", "2");
        params.put("cityCode", LocationManager.getInstance().getCityCode());
        params.put("verCode", String.valueOf(AppHelper.getVersionCode(app)));
        params.put("appChannel", AppInfoUtils.getChannelFromZip());
        params.put("networkType", NetworkUtils.getCachedNetworkType().getTypeName());
        params.put("phoneNumber", LoginManager.getPhoneNumber());

        Set<String> keys = params.keySet();
        List<String> keyList = new ArrayList<>(keys);
        // Keys are sorted in String natural order (uppercase before lowercase), so the signed text
        // does not depend on map iteration order.
        Collections.sort(keyList);
        String urlParam = "";
        for (int i = 0; i < keyList.size(); i++) {
            // Pairs with a null or empty value are left out, and values are not URL-encoded. For
            // example, {b: "2", a: "1", c: ""} builds "a=1&b=2&".
            if (!TextUtils.isEmpty(params.get(keyList.get(i)))) {
                urlParam += keyList.get(i) + "=" + params.get(keyList.get(i)) + "&";
            }
        }
        // Strips the trailing '&'. channel and appType are set to non-empty values above, so
        // urlParam is never empty here.
        return genHMAC(urlParam.substring(0, urlParam.length() - 1), "YOUR_HMAC_KEY");
    }

    /**
     * Returns the HMAC-SHA1 of content as lowercase hex, 40 characters for the 20-byte digest.
     * Both strings are converted with the platform default charset. On an unknown algorithm or a
     * rejected key, it prints the error and returns "".
     */
    public static String genHMAC(String content, String key) {
        SecretKeySpec signingKey;
        Mac mac;
        try {
            signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] digest = mac.doFinal(content.getBytes());
            StringBuilder signBuilder = new StringBuilder(digest.length * 2);
            for (byte abyte : digest) {
                // Masking with 0xff stops sign extension, so byte -1 becomes 255 and prints as
                // "ff" instead of a negative number.
                signBuilder.append(String.format("%02x", new Integer(abyte & 0xff)));
            }
            return signBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            System.err.println(e.getMessage());
        } catch (InvalidKeyException e) {
            System.err.println(e.getMessage());
        }
        return "";
    }

    public static String createDialogTag(@NonNull Object context) {
        // Joins the simple class name with the current time, so "MainActivity" at time 123 gives
        // "MainActivity123". Two calls from the same class in the same millisecond produce the
        // same tag.
        StringBuilder builder = new StringBuilder(context.getClass().getSimpleName()).append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * 从列表中查找缓存的publicKey对象，cacheKeyId为空时取最后一个
     */
    public static PublicKey queryPublicKey(String cacheKeyId, List<PublicKey> publicKeyList) {
        int size = publicKeyList.size();
        // An empty list yields null even when cacheKeyId is null. Matching uses exact string
        // equality, the first match wins, and no match returns null.
        if (size == 0) return null;
        PublicKey publicKey = null;
        if (cacheKeyId != null) {
            for (int i = 0; i < size; i++) {
                publicKey = publicKeyList.get(i);
                if (publicKey.getCacheKeyId().equals(cacheKeyId)) {
                    return publicKey;
                }
            }
            publicKey = null;
        } else {
            publicKey = publicKeyList.get(size - 1);
        }
        return publicKey;
    }

    /**
     * Removes the first entry whose cacheKeyId equals the given one, or clears the whole list when
     * cacheKeyId is null. The list is changed in place, and the same list is returned.
     */
    public static List<PublicKey> removePublicKey(String cacheKeyId, List<PublicKey> publicKeyList) {
        int size = publicKeyList.size();
        if (size == 0) return publicKeyList;
        PublicKey publicKey = null;
        if (cacheKeyId != null) {
            for (int i = 0; i < size; i++) {
                PublicKey item = publicKeyList.get(i);
                if (item.getCacheKeyId().equals(cacheKeyId)) {
                    publicKey = item;
                    break;
                }
            }
            if (publicKey != null) {
                publicKeyList.remove(publicKey);
            }
        } else {
            publicKeyList.clear();
        }
        return publicKeyList;
    }
}
