/*
 * Base class for request callbacks that may own a loading dialog. The dialog is built only when a
 * context arrives with showLoadingUI set, or later through bindLoading. show and dismiss post to
 * the main thread, and they act only for an Activity context and only when the subclass's
 * setLoadingUIVisibility returns true. When the user cancels the dialog, dimissEvent is called,
 * which a subclass can use to cancel the request.
 */
package com.zalvafen.vhealth.business.callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.ui.widget.dialogf.BaseDialogFragment;
import com.zalvafen.vhealth.ui.widget.dialogf.LoadingDialogF;

/**
 * 功能简述:网络请求的loading对话框处理.
 */
public abstract class LoadingCallback<I, T> extends com.zhy.http.okhttp.callback.Callback<I> {
    /**
     * Fragment tag under which the dialog is shown.
     */
    protected final String TAG_DIALOG = "Http-LoadingDialog";

    protected abstract void dimissEvent();

    protected LoadingDialogF loadingDialogF;
    private Context mContext;

    public LoadingCallback() {
        super();
    }

    public LoadingCallback(Context context, boolean showLoadingUI) {
        // When showLoadingUI is false the context is not kept, so show and dismiss do nothing
        // later.
        if (showLoadingUI) {
            this.mContext = context;
            initView();
        }
    }

    /**
     * Builds the loading dialog afterwards, for a request that asks for one when the callback was
     * made without it.
     */
    protected void bindLoading(Context context) {
        // The dialog is built at most once; an existing dialog keeps its original context.
        if (loadingDialogF == null && context != null) {
            this.mContext = context;
            initView();
        }
    }

    private void initView() {
        // setDialogMsgId and setCancelable default to -1 and true; subclasses override them to
        // change the dialog before it is built.
        loadingDialogF = LoadingDialogF.newInstance(setDialogMsgId());
        loadingDialogF.setDismissListener(new BaseDialogFragment.DismissListener() {
            @Override
            public void onCancelled(DialogInterface dialog) {
                // A user cancel goes to the subclass, which may cancel the request.
                dimissEvent();
            }
        });
        loadingDialogF.setCancelable(setCancelable());
    }

    public void show() {
        if (loadingDialogF != null && setLoadingUIVisibility()) {
            // An Application or Service context never gets a dialog, since a dialog needs an
            // Activity.
            if (mContext instanceof Activity) {
                // Posting to the main thread lets the network callbacks call this from any thread.
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogF.showDialog((Activity)mContext,TAG_DIALOG);
                    }
                });
            }
        }
    }

    public void dismiss() {
        if (loadingDialogF != null && setLoadingUIVisibility()) {
            if (mContext instanceof Activity){
                YjkApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogF.dismissDialog((Activity)mContext);
                    }
                });
            }
        }
    }

    protected int setDialogMsgId(){
        return -1;
    }

    protected boolean setCancelable(){
        return true;
    }

    protected abstract boolean setLoadingUIVisibility();

}
