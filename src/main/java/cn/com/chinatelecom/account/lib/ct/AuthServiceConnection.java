package cn.com.chinatelecom.account.lib.ct;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

/** Keeps the Authorizer's link to the ctpass app service up to date. */
class AuthServiceConnection implements ServiceConnection {
    private final Authorizer authorizer;

    AuthServiceConnection(Authorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        authorizer.ctPassService = ServiceAIDL.Stub.asInterface(service);
        authorizer.serviceConnected = authorizer.ctPassService != null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        authorizer.ctPassService = null;
        authorizer.serviceConnected = false;
    }
}
