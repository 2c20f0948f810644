/*
 * Callback that receives either a success code, message and token, or an error code and message
 * for a failure or a registration failure.
 */
package cn.com.chinatelecom.account.cert.auth;

public interface CtCertAuthListener {

    void onSuccess(int code, String message, String token);

    void onFail(int errorCode, String errorMsg);

    void onRegFail(int errorCode, String errorMsg);
}
