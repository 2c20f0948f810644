/*
 * Acts as a full-screen relay page when the app is opened from an outside link. onCreate shows the
 * layout, records the start time and starts a worker thread. That thread sets up and refreshes the
 * session, starts location, and pads short stays. It then posts back to the UI thread, which
 * routes the intent's URI by its authority to another screen. Any exception during routing shows a
 * toast, and the activity finishes in every case.
 */
package com.zalvafen.vhealth.nothing.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.session.SessionBusiness;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.module.main.activity.MainActivity5;
import com.zalvafen.vhealth.module.main.activity.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 通过外部链接唤起应用的中转页面
 */

public class AwakeActivity extends AppCompatActivity {
    private long launchTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_awake);
        launchTime = System.currentTimeMillis();
        // The session and location work runs off the UI thread so the launch layout can draw
        // meanwhile.
        startLaunchThread();
    }

    private void startLaunchThread() {
        new Thread() {
            @Override
            public void run() {
                //执行旧架构中的唤醒逻辑
                SessionBusiness.initSession();
                SessionBusiness.refreshSession();

                //尝试定位
                LocationManager.getInstance().startLocation();
                //保证启动的图片的停留时间不能过短
                if (System.currentTimeMillis() - launchTime < 1000) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Routing starts activities, so it moves back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleLaunchIntent();
                        } catch (Exception e) {
                            ToastUtils.showShort("唤起应用失败！");
                            e.printStackTrace();
                        } finally {
                            // Runs whether routing succeeded, failed or found no URI, so this page
                            // never stays open.
                            finish();
                        }

                    }
                });
            }
        }.start();
    }

    private void handleLaunchIntent() {
        Uri uri = getIntent().getData();
        // An intent without data routes nowhere; the finally block still finishes the activity.
        if (uri == null) {
            return;
        }
        String authority = uri.getAuthority();
        switch (authority) {
            // This authority is accepted but opens nothing.
            case "askdoc"://问医生
                break;
            case "famousdoc"://约名医
                openFamousDoctorPage();
                break;
            case "register"://挂号
                openRegisterPage();
                break;
            case "docvod":
                openVodPage();
                break;
            case "uri":
                String link = uri.getQueryParameter("link");
                // The link is percent-encoded here and decoded again in openLinkUri, so
                // UriLinkHelper receives the original text.
                openLinkUri(Uri.encode(link));
                break;
            default:
                ToastUtils.showShort("本版本尚未支持的跳转方式！");
                break;
        }
    }

    private void openLinkUri(String link) {
        try {
            link = URLDecoder.decode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A decode error shows a toast and opens nothing.
            ToastUtils.showShort("请求链接有误！");
            return;
        }
        UriLinkHelper.openLink(this, link);
    }

    private void openVodPage() {
        MovementWebActivity.openSimpleWeb(this, ServerConfig.VOD_URL);
    }


    private void openFamousDoctorPage() {
        MainActivity5.openFDocTab(this);
    }

    private void openRegisterPage() {
        AppNavigator.openRegHospitalList(this);
    }
}
