// Stand-in for the XiaoE shop web SDK (com.xiaoe.shop.webcore, not served): the shop service and its
// sign-in are not rebuilt. XiaoEWeb is a plain platform WebView placed in the given parent; the
// token is only kept (no shop session is made), and no shop JS calls arrive.
package com.xiaoe.shop.webcore.core;

public class XEToken {
    private final String tokenKey;
    private final String tokenValue;

    public XEToken(String tokenKey, String tokenValue) {
        this.tokenKey = tokenKey;
        this.tokenValue = tokenValue;
    }

    public String getTokenKey() { return tokenKey; }
    public String getTokenValue() { return tokenValue; }
}
