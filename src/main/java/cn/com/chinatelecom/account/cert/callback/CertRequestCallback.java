package cn.com.chinatelecom.account.cert.callback;

/** Answer of an upload or open-id request of the certification server (called on a worker thread). */
public abstract class CertRequestCallback {
    public abstract void onSuccess(int code, String message);

    public abstract void onFailure(int code, String message);
}
