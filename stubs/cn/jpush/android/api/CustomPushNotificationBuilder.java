// Stand-in for the JPush push SDK (cn.jiguang jpush, not served): a push service is not rebuilt. It keeps
// the app's settings (builders, stop/resume state) in memory; no registration with a push server is
// made, so there is no registration id, and tag/alias requests are answered as not reachable.
// Pushes would arrive as the broadcasts service/MyReceiver already handles (the action and extra names below).
package cn.jpush.android.api;

import android.content.Context;

/** The notification layout and the ids of its icon, title and text views, plus the two icons. */
public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    final Context context;
    final int layoutId;
    final int iconViewId;
    final int titleViewId;
    final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        this.context = context;
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
