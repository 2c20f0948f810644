package cn.com.chinatelecom.account.lib.ct;

import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;

/** The Authorizer's callback binder for the ctpass app service. */
class AidlCallbackHandler extends AIDLCallback.Stub {
    private final Authorizer authorizer;

    AidlCallbackHandler(Authorizer authorizer) {
        this.authorizer = authorizer;
    }
}
