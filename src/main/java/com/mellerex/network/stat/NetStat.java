package com.mellerex.network.stat;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

/** Network statistics of the app's session: on exit, logs the bytes this app received and sent. */
public class NetStat {
    private static final String TAG = "NetStat";

    public static void exit() {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            Log.i(TAG, "traffic statistics not supported on this device");
        } else {
            Log.i(TAG, "session traffic: received " + rx + " B, sent " + tx + " B");
        }
    }
}
