/*
 * Builds the parameter maps for the certification server's four requests: photo upload, card
 * recognition, open id and identity verification. Each request runs on CertNetworkClient's single
 * background executor and answers its callback on that thread. Every request goes through call,
 * which adds the app key, signs the map with the app secret, posts it and parses the answer as
 * JSON. An answer code of 0 is success, and a missing code reads as -1, which is a failure. Thrown
 * exceptions become NETWORK_ERROR for upload, open id and verification, while recognition reports
 * them with the side and the exception message.
 */
package cn.com.chinatelecom.account.cert.net;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.cert.callback.CertRequestCallback;
import cn.com.chinatelecom.account.cert.callback.OcrCallback;
import cn.com.chinatelecom.account.cert.callback.VerifyCallback;
import cn.com.chinatelecom.account.cert.config.AppCredentials;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import cn.com.chinatelecom.account.cert.service.CertNetworkClient;
import cn.com.chinatelecom.account.cert.service.CertRequestSigner;
import cn.com.chinatelecom.account.standin.CtAccountServer;

/**
 * The certification server's requests: photo upload, card recognition, open-id for a face image,
 * identity verification. Each runs in the background and answers its callback there; an
 * unreachable server answers NETWORK_ERROR.
 */
public class CertRequester {
    /** Status of a request that never reached the server. */
    public static final int NETWORK_ERROR = -800003;

    /**
     * The order matters: appKey is put in before signing so the signature covers it, and sign is
     * added last because the signer skips that key. The caller's map is changed in place.
     */
    private static JSONObject call(String api, Map<String, String> params) throws Exception {
        params.put("appKey", AppCredentials.getAppKey());
        params.put("sign", CertRequestSigner.sign(params, AppCredentials.getAppSecret()));
        return new JSONObject(CtAccountServer.post(api, params));
    }

    /** Uploads a card photo; success carries the server's image id. */
    public static void uploadImage(Context context, final String openId, final String time, final String imageBase64,
                                   byte[] image, final int type, final CertRequestCallback callback) {
        // Queued on CertNetworkClient's single-thread executor, so the requests run one at a time
        // in the order they were submitted, each on that worker thread.
        CertNetworkClient.runAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> p = new HashMap<>();
                p.put("openId", openId);
                p.put("time", time);
                p.put("image", imageBase64);
                p.put("type", String.valueOf(type));
                // On success the answer's imageId goes to onSuccess; optString yields an empty
                // string when the field is absent.
                answer(callback, "cert/upload", p, "imageId");
            }
        });
    }

    /** Recognises an uploaded card photo (side 0 face, 1 emblem). */
    public static void recognize(Context context, final String openId, final String deviceId, final String imageId,
                                 final int side, final int mode, final int version, final OcrCallback callback) {
        CertNetworkClient.runAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> p = new HashMap<>();
                p.put("openId", openId);
                p.put("deviceId", deviceId);
                p.put("imageId", imageId);
                p.put("side", String.valueOf(side));
                p.put("mode", String.valueOf(mode));
                p.put("version", String.valueOf(version));
                try {
                    JSONObject a = call("cert/ocr", p);
                    // A missing code reads as -1, so an answer without one is a failure. The side
                    // is passed back so the caller knows which photo failed.
                    if (a.optInt("code", -1) != 0) {
                        callback.onFailure(side, a.optString("msg"));
                        return;
                    }
                    // Only the recognised fields are filled; idCard stays null because it holds
                    // the number the caller gave, not a value read from the photo.
                    CardInfo info = new CardInfo();
                    info.name = a.optString("name");
                    info.idNumber = a.optString("idNumber");
                    info.address = a.optString("address");
                    info.status = a.optInt("status");
                    callback.onSuccess(side, info);
                } catch (Exception e) {
                    // Unlike the other requests, a post or parse failure here is reported with the
                    // side and the exception message, not NETWORK_ERROR; the message may be null.
                    callback.onFailure(side, e.getMessage());
                }
            }
        });
    }

    /** Sends the liveness face image; success carries the open id for the verification. */
    public static void requestOpenId(Context context, final String openId, final String time, final String sign,
                                     byte[] image, final int type, final CertRequestCallback callback) {
        CertNetworkClient.runAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> p = new HashMap<>();
                p.put("openId", openId);
                p.put("time", time);
                p.put("image", sign);
                p.put("type", String.valueOf(type));
                answer(callback, "cert/openid", p, "openId");
            }
        });
    }

    /** Verifies that the face belongs to the card's holder; success carries the certification token. */
    public static void verifyIdentity(Context context, final String account, final String deviceId, final String certType,
                                      final String cardNo, final String name, final String openId, final VerifyCallback callback) {
        CertNetworkClient.runAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> p = new HashMap<>();
                p.put("account", account);
                p.put("deviceId", deviceId);
                p.put("certType", certType);
                p.put("cardNo", cardNo);
                p.put("name", name);
                p.put("openId", openId);
                try {
                    JSONObject a = call("cert/verify", p);
                    // On failure the server's own code is passed through, so the caller sees
                    // either a server code or NETWORK_ERROR.
                    int code = a.optInt("code", -1);
                    if (code == 0) {
                        callback.onSuccess(code, a.optString("token"), a.optString("msg"));
                    } else {
                        callback.onFailure(code, a.optString("msg"));
                    }
                } catch (Exception e) {
                    callback.onFailure(NETWORK_ERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * Shared by upload and open id. Code 0 passes the named field (imageId or openId) to
     * onSuccess, any other code passes the server's msg, and an exception becomes NETWORK_ERROR.
     * For example, {"code":5,"msg":"x"} gives onFailure(5, "x").
     */
    private static void answer(CertRequestCallback callback, String api, Map<String, String> p, String field) {
        try {
            JSONObject a = call(api, p);
            int code = a.optInt("code", -1);
            if (code == 0) {
                callback.onSuccess(code, a.optString(field));
            } else {
                callback.onFailure(code, a.optString("msg"));
            }
        } catch (Exception e) {
            callback.onFailure(NETWORK_ERROR, e.getMessage());
        }
    }
}
