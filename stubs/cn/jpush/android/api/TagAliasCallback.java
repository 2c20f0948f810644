// Stand-in for the JPush push SDK (cn.jiguang jpush, not served): a push service is not rebuilt. It keeps
// the app's settings (builders, stop/resume state) in memory; no registration with a push server is
// made, so there is no registration id, and tag/alias requests are answered as not reachable.
// Pushes would arrive as the broadcasts service/MyReceiver already handles (the action and extra names below).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
