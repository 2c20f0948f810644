// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, pay API; not served): WeChat is never installed
// here, so no payment request is sent and nothing is paid.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
