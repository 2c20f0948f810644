// Stand-in for the JPush push SDK (cn.jiguang jpush, not served): a push service is not rebuilt. It keeps
// the app's settings (builders, stop/resume state) in memory; no registration with a push server is
// made, so there is no registration id, and tag/alias requests are answered as not reachable.
// Pushes would arrive as the broadcasts service/MyReceiver already handles (the action and extra names below).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
