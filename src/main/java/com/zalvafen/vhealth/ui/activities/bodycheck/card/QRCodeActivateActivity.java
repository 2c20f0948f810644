/*
 * Runs a camera QR scan screen and routes each decoded result. Two static launchers ask for camera
 * permission and start the screen with one of two intent flags, which onCreate reads into
 * fromHomePage and onlyNeedResult. In result-only mode the raw text is posted as a ContentEvent
 * and the screen closes. Otherwise web links go through a server lookup and are then opened, other
 * text is offered for copying, and empty text restarts scanning. While alive, the screen is
 * registered with the default EventBus, and a card-activation event closes it after posting a
 * ModeEvent.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.card;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.basic.CountFlagEvent;
import com.zalvafen.vhealth.business.event.basic.ModeEvent;
import com.zalvafen.vhealth.business.event.target.ContentEvent;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.upload.UploadBusiness;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.helper.view.StatusBarUtils;
import com.zalvafen.vhealth.ui.widget.dialogf.NoticeDialogF;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pres.mc.maxwell.library.scanface.impl.BaseCapActivity;

public class QRCodeActivateActivity extends BaseCapActivity implements DialogInterface.OnDismissListener, View.OnClickListener {

    private String content = "";
    private String pendingContent = "";
    /**
     * Set from the isFromHomePage extra. It shows the right-hand title button and picks the
     * ModeEvent mode: 1 when true, 2 when false.
     */
    private boolean fromHomePage;
    /**
     * Set from the isOnlyNeedResult extra, which only getScanResult adds. When true, a scan result
     * is handed back as an event instead of being acted on.
     */
    private boolean onlyNeedResult;


    /**
     * Posts ModeEvent(true, 1) for a home-page launch or ModeEvent(true, 2) otherwise, then closes
     * the screen. The receiver can tell from the mode which entry point finished activation.
     */
    private void postActivationResult() {
        if (fromHomePage) {
            EventBusHelper.postOnMainThread(new ModeEvent(true, 1));
        } else {
            EventBusHelper.postOnMainThread(new ModeEvent(true, 2));
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardActivated(CountFlagEvent countFlagEvent) {
        // Only an enabled CountFlagEvent whose count is exactly 2 ends the screen. Any other
        // count, or a disabled flag, is ignored.
        if (countFlagEvent.isEnabled() && countFlagEvent.getCount() == 2) {
            postActivationResult();
        }
    }

    @Override
    public int setScanLayoutId() {
        return R.id.sv_scan;
    }

    @Override
    public int setContentId() {
        return R.layout.activity_scan;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Starts the scanner for card activation and records whether the caller is the home page. The
     * intent is started whether the camera permission is granted or denied.
     */
    public static void compatStart(final Activity activity, boolean isfromHomePage) {
        final Intent mIntent = new Intent(activity, QRCodeActivateActivity.class);
        mIntent.putExtra("isFromHomePage", isfromHomePage);
        PermissionHelper.from(activity)
                .setRationale(YjkApplication.getMString(R.string.privacy_camera))
                .setPermissions(new String[]{Manifest.permission.CAMERA}).request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                activity.startActivity(mIntent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                activity.startActivity(mIntent);
            }
        });
    }

    /**
     * Starts the scanner in result-only mode, so the decoded text reaches ContentEvent subscribers
     * rather than being handled here. As with compatStart, the screen opens whether or not
     * permission is granted.
     */
    public static void getScanResult(final Activity activity) {
        final Intent mIntent = new Intent(activity, QRCodeActivateActivity.class);
        mIntent.putExtra("isOnlyNeedResult", true);
        PermissionHelper.from(activity)
                .setRationale(YjkApplication.getMString(R.string.privacy_camera))
                .setPermissions(new String[]{Manifest.permission.CAMERA}).request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                activity.startActivity(mIntent);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                activity.startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menulayout = (LinearLayout) findViewById(com.elnoro.activity.R.id.menulayout);
        TextView tvtitle = (TextView) findViewById(com.elnoro.activity.R.id.tvtitle);
        tvtitle.setText(getResources().getString(com.elnoro.activity.R.string.bc_title_qr_activate_card));
        Button menubutton = (Button) findViewById(com.elnoro.activity.R.id.btn_right);
        menubutton.setText(getResources().getString(com.elnoro.activity.R.string.bc_title_right_activate_new_card));
        menulayout.setOnClickListener(this);
        menubutton.setOnClickListener(this);
        // Both flags default to false, so a start without extras behaves as a non-home activation
        // scan.
        fromHomePage = getIntent().getBooleanExtra("isFromHomePage", false);
        onlyNeedResult = getIntent().getBooleanExtra("isOnlyNeedResult", false);
        if (fromHomePage) {
            menubutton.setVisibility(View.VISIBLE);
        } else {
            menubutton.setVisibility(View.GONE);
        }
        StatusBarUtils.setImmersiveStatusBar(this, false);
        // Registration lets cardActivated receive events. onDestroy unregisters, so the two calls
        // stay paired over the activity's life.
        EventBus.getDefault().register(this);
        UploadBusiness.uploadBehavior("5");
    }

    /**
     * Receives decoded text from the scanner base class. In result-only mode the text is posted
     * as-is, even when empty, and no URL handling happens.
     */
    @Override
    public void onGetCodeContentResult(String content) {
        if (onlyNeedResult) {
            EventBusHelper.postOnMainThread(new ContentEvent(content));
            finish();
        } else {
            handleScanResult(content);
        }
    }

    private void handleScanResult(String resultText) {
        processScanContent(resultText);


    }

    private void processScanContent(final String content) {
        if (!TextUtils.isEmpty(content)) {
            String lowerContent = content.toLowerCase();
            if (lowerContent.startsWith("http://") || lowerContent.startsWith("https://")) {
                // Asks the server to map the scanned URL, passed as the url parameter, to a link
                // to open. This activity is used as the request tag.
                new RequestExecutor.RequestBuilder()
                        .setTag(this)
                        .setCacheAlias("getQRCodeUrl")
                        .addParam("url", content)
                        .setUrl(RegisterURL.CMD_GET_QRCODE_URL)
                        .build().executeWithKey(new CacheableCallback<YjkBaseResponse<String>>(this, true) {
                    @Override
                    public void onEmpty(YjkBaseResponse<String> response) {
                        handleEmptyResponse(response);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<String> response, boolean isCache) {
                        handleSuccessResponse(response, isCache);
                    }

                    // Lets the base callback handle the response first, then opens the link the
                    // server returned in place of the scanned one.
                    public void handleSuccessResponse(YjkBaseResponse<String> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        LogUtils.info("replace:%s=>%s", content, response.getResponse());
                        UriLinkHelper.openLink(QRCodeActivateActivity.this, response.getResponse());
                        QRCodeActivateActivity.this.finish();
                    }

                    // On a failed request the scanned URL itself is opened, so a lookup error
                    // still leads to the link.
                    @Override
                    public void onFailed(int respCode) {
                        super.onFailed(respCode);
                        UriLinkHelper.openLink(QRCodeActivateActivity.this, content);
                        QRCodeActivateActivity.this.finish();
                    }

                    // An empty response falls back to opening the scanned URL, the same as a
                    // failure. All three outcomes close the scanner.
                    public void handleEmptyResponse(YjkBaseResponse<String> response) {
                        super.onEmpty(response);
                        UriLinkHelper.openLink(QRCodeActivateActivity.this, content);
                        QRCodeActivateActivity.this.finish();
                    }
                });
            } else {
                // Non-URL text becomes the dialog title with a copy button. Because isGoSite is
                // false, confirming copies the text rather than opening it.
                showConfirmDialog(content, content, getString(R.string.bc_label_copy_text), false);
            }
        } else {
            LogUtils.info("丢，没事别乱扫二维码");
            // Empty content shows no dialog and simply resumes scanning.
            scanAgain();

        }
    }

    /**
     * Shows content as the title, with a cancel button on the left and the sure label on the
     * right. isGoSite decides whether confirming opens content as a URI in a viewer or copies it
     * as plain text.
     */
    private void showConfirmDialog(final String content, String title, String sure, final boolean isGoSite) {
        NoticeDialogF.newInstanceWithButtons(title, "取消", sure)
                .setListener(new NoticeDialogF.DismissNoticeListener() {

                    @Override
                    public void onLeftClick(NoticeDialogF dialog) {
                        super.onLeftClick(dialog);
                        // Cancelling keeps the screen open and resumes scanning.
                        scanAgain();
                    }

                    @Override
                    public void onRightClick(NoticeDialogF dialog) {
                        super.onRightClick(dialog);
                        if (isGoSite) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(content);
                            intent.setData(contentUrl);
                            QRCodeActivateActivity.this.startActivity(intent);
                        } else {//复制内容
                            ClipboardManager clipboard = (ClipboardManager) QRCodeActivateActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("text", content);
                            clipboard.setPrimaryClip(clip);
                            ToastUtils.showShort("复制成功！");
                        }
                        // Both confirm paths end the scanner.
                        QRCodeActivateActivity.this.finish();
                    }
                }).show(this);
    }

    /**
     * The right button, visible only for home-page launches, opens the web home. Tapping the menu
     * area closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.elnoro.activity.R.id.btn_right:
                AppNavigator.openBcWebHome(this);
                break;
            case com.elnoro.activity.R.id.menulayout:
                finish();
                break;
        }

    }

    /**
     * Resumes scanning whenever a dialog reporting to this listener is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        scanAgain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is recorded as one
        // pair.
        UedTracker.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UedTracker.onPageEnd(this);
    }

    public String getAnalyticsPageName() {
        return "二维码扫描";
    }


}
