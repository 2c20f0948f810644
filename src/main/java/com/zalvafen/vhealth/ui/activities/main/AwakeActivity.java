/*
 * Entry screen that opens the app from a link. It shows a full-screen splash and waits until
 * FileUriUtil reports ready. It then prepares the session and location on a worker thread and
 * pauses briefly so the splash stays visible. Back on the UI thread it routes by the link's
 * authority to the register, find-doctor, ask-doctor or video page, or to a web link carried in
 * the query. It finishes itself in every case.
 */
package com.zalvafen.vhealth.ui.activities.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.session.SessionBusiness;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.util.FileUriUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.http.ServerConfig;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.ui.activities.movement.MovementWebActivity;
import com.zalvafen.vhealth.ui.helper.ActivityLauncher;
import com.zalvafen.vhealth.ui.helper.AppNavigator;
import com.zalvafen.vhealth.ui.helper.WebNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AwakeActivity extends AppCompatActivity {
    private long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; after that the request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_awake);
        startTime = System.currentTimeMillis();
        // Routing starts only from this callback, so nothing opens until the file setup is ready.
        FileUriUtil.prepare(this, new FileUriUtil.OnReadyListener() {
            @Override
            public void onReady() {
                startAppAfterDelay();
            }
        });
    }

    private void startAppAfterDelay() {
        // The session and location calls run off the UI thread so the splash is not blocked while
        // they work.
        new Thread() {
            @Override
            public void run() {
                SessionBusiness.initSession();
                SessionBusiness.refreshSession();
                LocationManager.getInstance().requestLocation();

                // The pause applies only when less than a second has passed since onCreate. For
                // example, at 300 ms elapsed it sleeps 500 ms, so the next page opens at about 800
                // ms. At 1200 ms elapsed it does not wait.
                if (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Opening pages and showing toasts must happen on the UI thread, so routing is
                // posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            routeByAuthority();
                        } catch (Exception e) {
                            ToastUtils.show("唤起应用失败！");
                            e.printStackTrace();
                        } finally {
                            // The splash closes whether routing succeeded, showed the unsupported
                            // toast, or threw.
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 根据uri的authority跳转指定页面
     * <p/>
     * 链接Url需要进行URL-Encode编码
     */
    private void routeByAuthority() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // A link with no authority makes this switch throw, and the caller's catch then shows
            // the failure toast.
            switch (uri.getAuthority()) {
                case "register":
                    openRegisterPage();
                    break;
                case "famousdoc":
                    openFamousDocPage();
                    break;
                case "askdoc":
                    openAskDoctorPage();
                    break;
                case "docvod":
                    openVodPage();
                    break;
                case "uri":
                    String link = getEncodedQueryParameter(uri, "link");
                    openLink(link);
                    break;
                default:
                    ToastUtils.show("本版本尚未支持的跳转方式！");
                    break;
            }
        }
    }

    /**
     * Returns the value still percent-encoded; openLink decodes it once. For
     * "a=1&link=http%3A%2F%2Fx", the pair "link=http%3A%2F%2Fx" matches and "http%3A%2F%2Fx" comes
     * back. A pair such as "xlink=" does not match, the first matching pair wins, and it returns
     * null when nothing matches.
     */
    private static String getEncodedQueryParameter(Uri uri, String key) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private void openLink(String link) {
        try {
            link = URLDecoder.decode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ToastUtils.show("请求链接有误！");
            return;
        }
        WebNavigator.open(this, link);
    }

    private void openVodPage() {
        MovementWebActivity.openUrl(this, ServerConfig.VOD_URL);
    }

    /**
     * 打开问医生页面
     */
    private void openAskDoctorPage() {
        ActivityLauncher.start(this, TabAskDoctorFragment.class);
    }

    private void openFamousDocPage() {
        MainActivity5.openFamousDocTab(this);
    }

    /**
     * 打开挂号首页
     */
    private void openRegisterPage() {
        AppNavigator.openRegister(this);
    }

}
