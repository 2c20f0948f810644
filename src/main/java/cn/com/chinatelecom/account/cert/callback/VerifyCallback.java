package cn.com.chinatelecom.account.cert.callback;

/** Answer of the identity verification: the token on success (called on a worker thread). */
public abstract class VerifyCallback {
    public abstract void onSuccess(int statusCode, String token, String msg);

    public abstract void onFailure(int statusCode, String errorMsg);
}
