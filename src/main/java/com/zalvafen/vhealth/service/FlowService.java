/*
 * Samples this app's per-UID network byte counters every 3 seconds and adds each increase to a
 * stored running total, kept under a Wi-Fi key or a mobile key depending on the active network at
 * sample time. onStart runs initialize, which sets up the store, the baseline and the app's uid,
 * and then posts the first sample. The runnable posts itself again after each sample until
 * onDestroy sets the stopped flag. lastTraffic is the baseline carried from one sample to the
 * next.
 */
package com.zalvafen.vhealth.service;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;

import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 流量统计服务
 *
 */
public class FlowService extends Service {
    private long currentTraffic;            //当前流量
    private long startTraffic;                //启动时流量
    private long trafficDelta;                //增量
    private boolean stopped;                //是否停止
    /**
     * Counter value at the previous sample that produced a positive delta; it starts from
     * MethodUtil.getCurFlow.
     */
    private long lastTraffic;
    private PrefsStore trafficStore;
    private int uid;
    private boolean onWifi;
    private ApplicationInfo applicationInfo;
    private ConnectivityManager connectivityManager;
    private Handler handler = new Handler();

    /**
     * 初始化
     */
    private void initialize() {
        // initialize runs on every start, so each start resets the baseline instead of adding to
        // the earlier one.
        trafficStore = MethodUtil.getSpUtil(this);
        startTraffic = MethodUtil.getCurFlow(this);
        lastTraffic = startTraffic;
        LogUtils.i("开启了流程统计服务...");
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Runnable trafficTask = new Runnable() {
        @Override
        public void run() {
            onWifi = isWifiConnected();
            currentTraffic = getTotalTraffic();
            // Example: lastTraffic 1000 and a reading of 1500 on Wi-Fi add 500 to tv_cur_wifi and
            // move the baseline to 1500.
            trafficDelta = currentTraffic - lastTraffic;
            // 有新增流量时,按当前网络类型累加
            if (trafficDelta > 0) {
                lastTraffic = currentTraffic;
                if (onWifi) {
                    long tv = trafficStore.getLong("tv_cur_wifi", 0L);
                    tv += trafficDelta;
                    trafficStore.putLong("tv_cur_wifi", tv);
                } else {
                    long tv = trafficStore.getLong("tv_cur_2g3g", 0L);
                    tv += trafficDelta;
                    trafficStore.putLong("tv_cur_2g3g", tv);
                }
            }

            // After onDestroy sets stopped, a sample that is already posted still runs once but
            // does not post itself again.
            if (!stopped) {
                handler.postDelayed(this, 3000);
            }
        }
    };

    private long getTotalTraffic() {
        // Received plus sent bytes for this app's uid.
        return applicationInfo != null ? TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) : 0;
    }

    private boolean isWifiConnected() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false, so any delta is added to the mobile total.
        if (networkInfo != null) {
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
    	MethodUtil.stopTrafficStats(this);
        LogUtils.i("流量统计服务结束...");
        this.stopped = true;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        initialize();
        handler.postDelayed(trafficTask, 3000);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
