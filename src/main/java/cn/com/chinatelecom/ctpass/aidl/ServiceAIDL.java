/*
 * Binder interface with two calls, a token request taking three strings and a connect call with no
 * arguments. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in a Proxy. The Proxy writes the interface token and the arguments into a
 * parcel and transacts by code. onTransact on the service side checks the token, reads the
 * arguments in the same order, calls the implementation, and writes a no-exception marker before
 * any result.
 */
package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the carrier's ctpass app service (written as the AIDL compiler writes
 * it): connect to the SIM applet, and get a ctpass token for a SIM application id.
 */
public interface ServiceAIDL extends IInterface {
    /**
     * Written first into every call and checked by enforceInterface on the receiving side, so both
     * ends must use exactly this string.
     */
    String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.ServiceAIDL";

    String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException;

    void connectCTPassService() throws RemoteException;

    abstract class Stub extends Binder implements ServiceAIDL {
        /**
         * Transaction codes are matched by number on both sides; reordering or renumbering them
         * sends calls to the wrong method.
         */
        static final int TRANSACTION_getCTPassToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_connectCTPassService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the implementation is called directly, without parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServiceAIDL) {
                return (ServiceAIDL) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the platform's interface-descriptor query with this interface's
                // descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCTPassToken: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three strings are read in the
                    // order the proxy wrote them: app id, sequence id, random.
                    String r = getCTPassToken(data.readString(), data.readString(), data.readString());
                    // The no-exception marker must come before the result, because the proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    reply.writeString(r);
                    return true;
                }
                case TRANSACTION_connectCTPassService:
                    data.enforceInterface(DESCRIPTOR);
                    connectCTPassService();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ServiceAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(simAppId);
                    data.writeString(seqId);
                    data.writeString(random);
                    // Flag 0 makes a two-way call, so this blocks until the service replies.
                    remote.transact(TRANSACTION_getCTPassToken, data, reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply, before
                    // the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connectCTPassService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_connectCTPassService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
