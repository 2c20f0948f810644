package cn.com.chinatelecom.account.cert.callback;

import cn.com.chinatelecom.account.cert.entities.CardInfo;

/** Answer of a card recognition: the side (0 face, 1 emblem) and what was read (called on a worker thread). */
public abstract class OcrCallback {
    public abstract void onSuccess(int side, CardInfo cardInfo);

    public abstract void onFailure(int side, String errorMsg);
}
