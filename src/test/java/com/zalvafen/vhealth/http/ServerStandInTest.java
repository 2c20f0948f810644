/*
 * Runs the app's real request path end to end against an in-process HealthServer. Before each test
 * the server starts on a free port, and its address is published through the system property the
 * app reads; after each test the property is cleared and the server stopped. Each test passes a
 * CacheableCallback that stores its outcome in a one-slot array, and await spins the main looper
 * until that slot is filled. The tests cover a filtered advert query, the sealed pay-type query,
 * and password login succeeding and being refused.
 */
package com.zalvafen.vhealth.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.helper.LoginManager;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.codec.Base64Utils;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.user.UnifiedLoginResult;
import com.zalvafen.vhealth.http.response.WeixinObjResponse;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import healthserver.HealthServer;

/**
 * The app's own request code (OkHttpEngine, RequestExecutor with its sign and sealed params,
 * the login request) against the server stand-in of stubs/server, started in-process on a free
 * loopback port; the app reaches it through ServerConfig.SERVER_PROPERTY.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    /**
     * A new server per test, from startServer.
     */
    private HealthServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the server's data is read from the stubs/server
        // folder under the working directory.
        server = new HealthServer(0, new File("stubs/server"));
        // start returns the address the app then reads through this property; it must be set
        // before any request is made.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        // Cleared first, so nothing later picks up the address of a stopped server.
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** Waits on the main looper until the callback has reported. */
    private static Object await(Object[] result) {
        // 20 000 ms limit; if nothing has reported by then, null is returned.
        long deadline = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            // Runs tasks queued on the main looper, where the callbacks are delivered; the 20 ms
            // sleep gives the background request time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, returning whatever the slot holds.
                break;
            }
        }
        return result[0];
    }

    @Test
    public void splashAdvertQueryReturnsOnlyTheAskedTypeAndSize() {
        Map<String, String> params = new HashMap<>();
        params.put("advertType", "newqdy");
        params.put("picType", "4");
        // Failure stores a string, so await still ends and the cast below fails rather than
        // waiting out the limit.
        final Object[] result = new Object[1];
        AdvertApi.requestAdverts(RuntimeEnvironment.getApplication(), params, new CacheableCallback<YjkBaseListResponse<Advert>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                result[0] = response;
            }

            @Override
            public void onFailed(int errorCode) {
                result[0] = "failed " + errorCode;
            }
        });
        YjkBaseListResponse<Advert> adverts = (YjkBaseListResponse<Advert>) await(result);
        // Exactly one advert matches both advertType newqdy and picType 4.
        assertEquals(1, adverts.getResponse().size());
        assertEquals("http://203.0.113.10:8013/img/advert1.png", adverts.getResponse().get(0).getPicUrl());
    }

    @Test
    public void sealedPayTypeQueryIsSignedOpenedAndAnsweredForTheOrderType() {
        final Object[] result = new Object[1];
        // Order type "2"; the first argument is null.
        PayBusiness.getInstance().queryPayTypes(null, "2", new CacheableCallback<YjkBaseListResponse<String>>() {
            @Override
            public void onSuccess(YjkBaseListResponse<String> response, boolean fromCache) {
                result[0] = response;
            }

            @Override
            public void onEmpty(YjkBaseListResponse<String> response) {
                // Stores the result code and message so a failure of the check below prints them.
                result[0] = "empty " + response.getResultCode() + " " + response.getMsg();
            }

            @Override
            public void onFailed(int errorCode) {
                result[0] = "failed " + errorCode;
            }
        });
        Object answer = await(result);
        // The assertion message is the stored value, so a failure shows the "empty ..." or "failed
        // ..." text.
        assertTrue(String.valueOf(answer), answer instanceof YjkBaseListResponse);
        // Two pay type codes, in this order, are expected for order type "2".
        assertEquals(java.util.Arrays.asList("01", "08"), ((YjkBaseListResponse<String>) answer).getResponse());
    }

    /**
     * Phone and password are passed Base64-encoded; onEmpty stores the response as well, so a
     * reply without a response body still reaches the caller.
     */
    private WeixinObjResponse<UnifiedLoginResult> login(String phone, String password) {
        final Object[] result = new Object[1];
        LoginManager.loginByPassword(RuntimeEnvironment.getApplication(), Base64Utils.encode(phone.getBytes()),
                Base64Utils.encode(password.getBytes()), new CacheableCallback<WeixinObjResponse<UnifiedLoginResult>>() {
                    @Override
                    public void onSuccess(WeixinObjResponse<UnifiedLoginResult> response, boolean fromCache) {
                        result[0] = response;
                    }

                    @Override
                    public void onEmpty(WeixinObjResponse<UnifiedLoginResult> response) {
                        result[0] = response;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        result[0] = "failed " + errorCode;
                    }
                });
        // A stored failure string makes this cast fail.
        return (WeixinObjResponse<UnifiedLoginResult>) await(result);
    }

    @Test
    public void passwordLoginGivesATokenAndRefusesAWrongPassword() {
        WeixinObjResponse<UnifiedLoginResult> ok = login("13800000001", "test1234");
        // "10000" is the code expected for a successful login.
        assertEquals("10000", ok.getCode());
        assertNotNull(ok.getResponse().getAccessToken());
        assertEquals("13800000001", ok.getResponse().getUserInfo().getPhoneNumber());

        WeixinObjResponse<UnifiedLoginResult> refused = login("13800000001", "wrong-password");
        // A wrong password is expected to give code "0001" and no response body.
        assertEquals("0001", refused.getCode());
        assertNull(refused.getResponse());
    }
}
