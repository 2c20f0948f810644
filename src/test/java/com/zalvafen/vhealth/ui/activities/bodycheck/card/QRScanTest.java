/*
 * Drives the QR scanner end to end under Robolectric. Each test reaches QRCodeActivateActivity
 * through an entry point: the home's scan button, a page's bridge call, or compatStart. It passes
 * the camera rationale in openScanner, then feeds a generated camera frame through decode. The
 * camera permission is granted before each test, so only the rationale dialog stands between the
 * entry point and the scanner. Results are awaited on started intents, the page's evaluated script
 * or the copy dialog, since decoding and the server lookup finish later.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.app.DialogFragment;

import com.elnoro.activity.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import pres.mc.maxwell.library.ResourceIds;

/**
 * Job 39: the home header's scan button opens the scanner (after the camera rationale); a frame
 * with a QR code is decoded, the link goes to /scan/replaceUrl.do on the server and the link the
 * server answers opens; other text is offered for copying. A page's scan call (okjsbridge
 * scanCode) gets the scanned text back.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest extends JobTestBase {

    @Before
    public void cameraAllowed() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aScannedLinkIsResolvedByTheServerAndOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity5.startActivity(host);
        // The intent queued by MainActivity5.startActivity is built into the real activity. The
        // started() call after it clears that start, so the scanner's intent is the next one
        // found.
        MainActivity5 main = Robolectric.buildActivity(MainActivity5.class, startedOf(started(), MainActivity5.class)).setup().get();
        started();
        tap(main.findViewById(R.id.ll_scan));
        QRCodeActivateActivity scanner = openScanner(main);

        // The scanned link is not the one that opens. The page must load the server's answer,
        // which starts with the phy path and carries cardActivate with the card number.
        decode(scanner, "https://qr.health-service.example/card?no=1001");
        final Intent[] web = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found, since a local
        // captured by a lambda must be effectively final.
        assertTrue(waitFor(() -> (web[0] = startedOf(started(), MovementWebActivity.class)) != null));
        MovementWebActivity page = Robolectric.buildActivity(MovementWebActivity.class, web[0]).setup().get();
        SafeWebView webView = (SafeWebView) page.findViewById(R.id.swv_content);
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith("https://weixin.health-service.example/phy/"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("cardActivate?no=1001"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aPagesScanCallGetsTheScannedText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, base + "/h5/phy/#/cardlist");
        MovementWebActivity page = Robolectric.buildActivity(MovementWebActivity.class,
                startedOf(started(), MovementWebActivity.class)).setup().get();
        SafeWebView webView = (SafeWebView) page.findViewById(R.id.swv_content);
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The payload asks for the result (needResult 1) and names scanned as the callback stub
        // the answer must call.
        call.invoke(bridge, "SystemInfo.scanCode", "{\"data\":{\"needResult\":1},\"_dscbstub\":\"scanned\"}");
        QRCodeActivateActivity scanner = openScanner(page);

        decode(scanner, "CARD-1001");
        assertTrue(waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("try{scanned(")));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The argument of scanned(...) is cut out between the call's opening and the delete of the
        // stub. It is a quoted JSON string, so JSONTokener first unquotes it and the text is then
        // parsed as an object to read result.
        String quoted = script.substring("try{scanned(".length(), script.indexOf(");delete window."));
        assertEquals("CARD-1001", new JSONObject((String) new JSONTokener(quoted).nextValue()).getString("result"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void plainTextIsOfferedForCopying() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeActivateActivity.compatStart(host, false);
        QRCodeActivateActivity scanner = openScanner(host);

        decode(scanner, "卡号 1001 密码 123456");
        // Text that is not a link brings up the noticeDialogF dialog. Its right button must copy
        // the text, toast, close the scanner and start nothing.
        assertTrue(waitFor(() -> scanner.getFragmentManager().findFragmentByTag("noticeDialogF") != null));
        DialogFragment offer = (DialogFragment) scanner.getFragmentManager().findFragmentByTag("noticeDialogF");
        tap(offer.getDialog().findViewById(R.id.tv_right));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("卡号 1001 密码 123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", toast());
        assertTrue(scanner.isFinishing());
        assertTrue(started().isEmpty());
    }

    /** Accepts the camera rationale the screen shows (until a grant is remembered), then opens the scanner it starts. */
    private static QRCodeActivateActivity openScanner(Activity from) {
        // tv_left is tapped only while the dialog is showing. Polls after the accept, or runs
        // without a rationale, just look for the started scanner intent.
        final Intent[] scan = new Intent[1];
        assertTrue(waitFor(() -> {
            DialogFragment rationale = (DialogFragment) from.getFragmentManager().findFragmentByTag("noticeDialogF");
            if (rationale != null && rationale.getDialog() != null && rationale.getDialog().isShowing()) {
                tap(rationale.getDialog().findViewById(R.id.tv_left));
            }
            return (scan[0] = startedOf(started(), QRCodeActivateActivity.class)) != null;
        }));
        return Robolectric.buildActivity(QRCodeActivateActivity.class, scan[0]).setup().get();
    }

    /** Hands the scanner a camera frame (luminance plane) showing a QR code of the text. */
    private static void decode(QRCodeActivateActivity scanner, String text) throws Exception {
        // A 240 by 240 matrix, with UTF-8 as the character set so non-ASCII text, as in the copy
        // test, encodes intact.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // One byte per pixel in row-major order: a set module becomes 0 (black) and the rest 255
        // (white), forming a luminance plane.
        byte[] frame = new byte[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        assertNotNull(scanner.getHandler());
        // The decode message carries width and height as arg1 and arg2 and the frame as obj. The
        // handler must already exist, which the assertion above checks.
        scanner.getHandler().obtainMessage(ResourceIds.Id.decode, 240, 240, frame).sendToTarget();
    }
}
