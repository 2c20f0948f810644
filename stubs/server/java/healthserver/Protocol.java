/*
 * Part of the server stand-in (see HealthServer): the server's side of the app's request
 * protocol (http/utils/HttpUtils, business/callback/RequestExecutor and CacheableCallback):
 * - "sign": RSA/PKCS#1 of "millis|phone" under the public key in assets/public.ppk; the private
 *   half, self-made for this machine, lies beside this server (PRIVATE_KEY_FILE);
 * - security/getPublicKey hands out an exchange key; the app sends a 16-char secret sealed with it
 *   as "key" and its params AES-sealed under "abcd"+secret as "param", and reads the reply's
 *   "response" sealed the same way;
 * - "encode" replies are coded as HttpUtils.decodeResponse reads them (Base64 of the custom
 *   nibble coding).
 * The symmetric and nibble codings are the app's own codec classes, so both sides agree.
 */
package healthserver;

import com.google.gson.JsonObject;
import com.zalvafen.vhealth.codec.AesUtils;
import com.zalvafen.vhealth.codec.CryptoKeys;
import com.zalvafen.vhealth.codec.CryptoUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

class Protocol {

    static final String PRIVATE_KEY_FILE = "keys/request-sign-private.pem";

    private final PrivateKey signKey;
    /**
     * One exchange key per process: the app keeps the key it was handed until it expires, so a
     * server started again in the same process (a test's own server) still opens its requests.
     */
    private static KeyPair exchange;
    /**
     * Each exchange gets an id of its own: the app keeps every key it fetched (two requests at
     * start may fetch one each) and opens a sealed reply with the secret of the reply's id.
     */
    private static final Set<String> keyIds = ConcurrentHashMap.newKeySet();

    Protocol(File dir) {
        try {
            byte[] der = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(new File(dir, PRIVATE_KEY_FILE).toPath()),
                    StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", ""));
            signKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            synchronized (Protocol.class) {
                if (exchange == null) {
                    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                    gen.initialize(1024);
                    exchange = gen.generateKeyPair();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("server keys", e);
        }
    }

    /** The fields of PublicKeyResponse. */
    JsonObject publicKeyReply() {
        JsonObject r = new JsonObject();
        r.addProperty("publicKey", Base64.getEncoder().encodeToString(exchange.getPublic().getEncoded()));
        String id = UUID.randomUUID().toString();
        keyIds.add(id);
        r.addProperty("cacheKeyId", id);
        r.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + 3600 * 1000L));
        return r;
    }

    boolean checkSign(String sign) {
        try {
            String text = new String(rsa(signKey, Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
            return text.matches("\\d{10,}.*");
        } catch (Exception e) {
            return false;
        }
    }

    /** A value the app sealed with HttpUtils.getSign (RSA under the sign key), opened; null if it won't open. */
    String openSigned(String sealed) {
        try {
            return new String(rsa(signKey, Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String openParams(String param, String key, String keyId) throws Exception {
        if (keyId != null && !keyIds.contains(keyId)) {
            throw new IllegalArgumentException("unknown cacheKeyId");
        }
        return AesUtils.decrypt(param.toLowerCase(), "UTF-8", CryptoKeys.getKey(secret(key).getBytes()));
    }

    String seal(String body, String key, String keyId) {
        try {
            return AesUtils.encrypt(body, secret(key));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String encode(String body) {
        return Base64.getEncoder().encodeToString(CryptoUtils.encodeCustom(body.getBytes(StandardCharsets.UTF_8)));
    }

    private String secret(String key) throws Exception {
        return "abcd" + new String(rsa(exchange.getPrivate(), Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8);
    }

    private static byte[] rsa(PrivateKey key, byte[] sealed) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(sealed);
    }
}
