/*
 * Drives the web container's JS bridge handlers the way a page would. Each test opens the doctor
 * H5 link from a bare Activity, builds the MovementWebActivity that link started, and keeps its
 * SafeWebView in the shared field. The call helper invokes the "_dsbridge" interface by reflection
 * and expects a synchronous {"code":0} reply. It then polls until the WebView evaluates the
 * callback script and parses the JSON the handler passed back. The tests cover system info, the
 * API check, clipboard text and URI clips, the wake lock released on destroy, and a share whose
 * image fails to decode.
 */
package com.zalvafen.vhealth.business.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/**
 * Job 72: the okjsbridge handlers the web container registers (BaseWebFragment.initWebSettings,
 * SafeWebView.registerBridge) answer a page's _dsbridge calls: system info, the supported-API
 * check, the clipboard and keeping the screen on (the scan call: QRScanTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlersTest extends JobTestBase {

    /**
     * Read by call; each test must assign it from its own screen before the first call.
     */
    private SafeWebView webView;

    @Test
    public void aPagesBridgeCallsGetTheHandlersAnswers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity built next is given the intent this link started, through started() and
        // startedOf.
        UriLinkHelper.openLink(host, base + "/h5/app/index.html#/doctor");
        MovementWebActivity screen = Robolectric.buildActivity(MovementWebActivity.class,
                startedOf(started(), MovementWebActivity.class)).setup().get();
        webView = (SafeWebView) screen.findViewById(R.id.swv_content);

        // The third argument is the callback name; each call uses a different one, so waiting for
        // its script cannot match an earlier call's.
        JSONObject info = call("SystemInfo.getSystemInfo", "{}", "sys");
        assertEquals("success", info.getString("errMsg"));
        assertEquals("com.elnoro.activity", info.getString("appPackage"));
        assertEquals("Android", info.getString("platform"));

        // checkResult maps each requested name to a boolean: the first three are expected true and
        // takePhoto false.
        JSONObject apis = call("checkJsApi", "{\"jsApiList\":[\"getSystemInfo\",\"setStorage\",\"shareAppMessage\",\"takePhoto\"]}", "apis")
                .getJSONObject("checkResult");
        assertTrue(apis.getBoolean("getSystemInfo"));
        assertTrue(apis.getBoolean("setStorage"));
        assertTrue(apis.getBoolean("shareAppMessage"));
        assertFalse(apis.getBoolean("takePhoto"));

        // The put's own answer is only checked for the code-0 reply and for its callback arriving.
        call("SystemInfo.setClipboardData", "{\"data\":\"YJK-1001\"}", "put");
        assertEquals("YJK-1001", call("SystemInfo.getClipboardData", "{}", "get").getString("data"));

        // A link copied as a URI is a clip without text; the page still gets it.
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.org/a")));
        // The clip holds a URI and no text; the handler is expected to return the URI string as
        // data.
        assertEquals("https://example.org/a", call("SystemInfo.getClipboardData", "{}", "uri").getString("data"));
    }

    @Test
    public void theScreenKeptOnForAPageIsLetGoWhenItsScreenCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, base + "/h5/app/index.html#/doctor");
        ActivityController<MovementWebActivity> screen = Robolectric.buildActivity(MovementWebActivity.class,
                startedOf(started(), MovementWebActivity.class)).setup();
        webView = (SafeWebView) screen.get().findViewById(R.id.swv_content);

        // Requested twice in a row; the check after destroy shows that the latest wake lock is
        // still let go after a repeated request.
        call("SystemInfo.setKeepScreenOn", "{}", "on");
        call("SystemInfo.setKeepScreenOn", "{}", "again");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Runs the screen through its full shutdown; the release is expected by the time destroy
        // returns.
        screen.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    /** Real decoding (the native graphics), which gives no picture for data that is not one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMiniProgramShareWhoseImageDoesNotDecodeIsAnsweredWithAnError() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, base + "/h5/app/index.html#/doctor");
        MovementWebActivity screen = Robolectric.buildActivity(MovementWebActivity.class,
                startedOf(started(), MovementWebActivity.class)).setup().get();
        webView = (SafeWebView) screen.findViewById(R.id.swv_content);

        // the cover address answers a file that is not a picture (the update package)
        JSONObject answer = call("Social.shareMiniProgramMessage", "{\"miniprogramType\":0,\"userName\":\"gh_1\","
                + "\"path\":\"pages/index\",\"title\":\"找医生\",\"desc\":\"预约挂号\","
                + "\"imgUrl\":\"" + base + "/apk/vhealth-5.0.1.apk\",\"webpageUrl\":\"" + base + "/h5/app/index.html\"}", "share");
        // The whole answer is the assertion message; only the "fail" suffix of errMsg is checked.
        assertTrue(answer.toString(), answer.getString("errMsg").endsWith("fail"));
    }

    /** The page's window._dsbridge.call(method, {data, _dscbstub}) and the answer its callback gets. */
    private JSONObject call(String method, String data, String callback) throws Exception {
        // The object the view registered under "_dsbridge"; its call method is looked up on that
        // object's runtime class and made accessible before invoking.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // Wraps the arguments as the page does, e.g. for "sys": {"data":{},"_dscbstub":"sys"}.
        String reply = (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + callback + "\"}");
        // The synchronous return only acknowledges the call; the real answer arrives through the
        // callback script.
        assertEquals(method, "{\"code\":0}", reply);
        final String head = "try{" + callback + "(";
        // String.valueOf turns a not-yet-evaluated (null) script into "null", so polling simply
        // continues until the script starts with try{<callback>(.
        assertTrue(callback, waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(head)));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The text between the head and ");delete window." is a JSON string literal;
        // JSONTokener.nextValue unquotes it, and its content is then parsed as an object, e.g.
        // "{\"errMsg\":\"success\"}" becomes {"errMsg":"success"}.
        String quoted = script.substring(head.length(), script.indexOf(");delete window."));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }
}
