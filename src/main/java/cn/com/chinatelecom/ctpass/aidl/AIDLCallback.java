package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The callback binder the account library hands to the ctpass app service (AIDL form). */
public interface AIDLCallback extends IInterface {
    String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.AIDLCallback";

    abstract class Stub extends Binder implements AIDLCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
