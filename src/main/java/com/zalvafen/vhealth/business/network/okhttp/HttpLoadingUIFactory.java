/*
 * Base for okhttp-utils callbacks that pair a request with a loading dialog. Built with show true,
 * it keeps the context and creates the dialog. show and dismiss act only if that dialog exists and
 * setLoadingUIVisibility returns true. A user cancel of the dialog goes to dimissEvent.
 */
package com.zalvafen.vhealth.business.network.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvafen.vhealth.ui.widget.dialogf.BaseDialogFragment;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;
import com.zhy.http.okhttp.callback.Callback;

public abstract class HttpLoadingUIFactory<I, T> extends Callback<I> implements IUIController, IBaseCallBack<T> {
    private Context mContext;
    protected LoadingDialogF loadingDialogF;
    protected final String TAG_DIALOG = "Http-LoadingDialog";

    public HttpLoadingUIFactory(Context context, boolean show) {
        // With show false, neither mContext nor the dialog is set, so show and dismiss become
        // no-ops.
        if (show) {
            mContext = context;
            initView();
        }
    }

    public HttpLoadingUIFactory() {
        super();
    }

    private void initView() {
        // setDialogMsgId runs during superclass construction. An override must not rely on fields
        // of its own subclass, which are not yet initialised here.
        loadingDialogF = LoadingDialogF.newInterstance(setDialogMsgId());
        loadingDialogF.setCancelListener(new BaseDialogFragment.DialogCancelListener() {
            @Override
            public void cancel(DialogInterface dialog) {
                dimissEvent();
            }
        });
    }
    @Override
    public void show() {
        if (loadingDialogF != null && setLoadingUIVisibility()) {
            // The stored Context is cast to Activity, so a dialog-enabled callback must be built
            // with an Activity.
            loadingDialogF.show((Activity) mContext, TAG_DIALOG);
        }
    }

    @Override
    public void dismiss() {
        if (loadingDialogF != null && setLoadingUIVisibility()) {
            loadingDialogF.dismiss((Activity) mContext);
        }
    }

    //dialog消失监听
    protected abstract void dimissEvent();

    //转圈圈是否可见
    protected abstract boolean setLoadingUIVisibility();

    protected int setDialogMsgId() {
        return -1;
    }
}
