// Stand-in for Tencent QQ Connect (com.tencent.tauth, not served): QQ share and sign-in are other apps'
// services and are not rebuilt. isQQInstalled really asks the package manager; a share request is
// answered "cancelled", as nothing is sent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
