// Stand-in for the XiaoE shop web SDK (com.xiaoe.shop.webcore, not served): the shop service and its
// sign-in are not rebuilt. XiaoEWeb is a plain platform WebView placed in the given parent; the
// token is only kept (no shop session is made), and no shop JS calls arrive.
package com.xiaoe.shop.webcore.core.bridge;

public interface JsBridgeListener {
    void onJsInteract(int action, JsCallbackResponse response);
}
