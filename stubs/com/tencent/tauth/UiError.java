// Stand-in for Tencent QQ Connect (com.tencent.tauth, not served): QQ share and sign-in are other apps'
// services and are not rebuilt. isQQInstalled really asks the package manager; a share request is
// answered "cancelled", as nothing is sent.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
