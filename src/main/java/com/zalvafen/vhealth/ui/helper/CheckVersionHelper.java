/*
 * Checks in the background whether a newer app version exists, optionally behind a progress dialog
 * the user cannot dismiss. Callers fill in a Builder and call doCheck. That call constructs the
 * helper, and the constructor itself shows the dialog and sends the request, so there is no
 * separate start step. Every outcome dismisses the dialog before any callback runs: a returned
 * Version goes to onSucess, and a failure or empty response calls onfail with null.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.welcome.WelComeBusiness;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

/**
 * 后台检查是否有更新
 */
public class CheckVersionHelper {

    private PrefsStore spUtil;
    private WelComeBusiness mWelComeBusiness;
    private Builder mBuilder;
    private ProgressDialog progressDlg;

    /**
     * Private, so a check starts only through Builder.doCheck. Builder.context must be set
     * beforehand, because it is used for the prefs, the dialog and the request.
     */
    private CheckVersionHelper(Builder builder) {
        this.mBuilder = builder;
        this.spUtil = MethodUtil.getSpUtil(mBuilder.context);
        mWelComeBusiness = WelComeBusiness.getInstance();
        if (mBuilder.isShow) {
            progressDlg = new ProgressDialog(mBuilder.context);
            // A null tipsContent falls back to the checking_update string resource.
            if (mBuilder.tipsContent != null) {
                progressDlg.setMessage(mBuilder.tipsContent);
            } else {
                progressDlg.setMessage(YjkApplication.getMString(R.string.checking_update));
            }
            // Not cancelable, so it stays on screen until the request reports back.
            progressDlg.setCancelable(false);
            progressDlg.show();
        }
        asyncCheck(mBuilder.context);
    }

    private void asyncCheck(Context context) {
        mWelComeBusiness.asyncCheckVersion(context, new CacheableCallback<YjkBaseResponse<Version>>() {
            @Override
            public void onSuccess(YjkBaseResponse<Version> result, boolean cache) {
                dismissDialog();
                if (mBuilder.callBack != null) {
                    Version mVersion = result.getResponse();
                    // A success whose Version is null reaches neither callback; only the dialog is
                    // dismissed.
                    if (mVersion != null) {
                        mBuilder.callBack.onSucess(mVersion);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                dismissDialog();
                if (mBuilder.callBack != null) {
                    mBuilder.callBack.onfail(null);
                }
            }

            @Override
            public void onEmpty(YjkBaseResponse<Version> result) {
                dismissDialog();
                if (mBuilder.callBack != null) {
                    mBuilder.callBack.onfail(null);
                }
            }
        });
    }

    public static class Builder {

        private Context context;
        private String tipsContent;
        /**
         * Defaults to false, so no dialog is shown unless isShow(true) is called.
         */
        private boolean isShow;
        private CheckCallBack callBack;

        /**
         * 暂时只需要Context即可
         */
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder tipsContent(String tipsContent) {
            this.tipsContent = tipsContent;
            return this;
        }

        public Builder isShow(boolean isShow) {
            this.isShow = isShow;
            return this;
        }

        /**
         * 设置回调并开始检查更新
         */
        public void doCheck(CheckCallBack callBack) {
            // Ends the chain and returns nothing; the caller hears back only through callBack,
            // which may be null.
            this.callBack = callBack;
            new CheckVersionHelper(this);
        }
    }

    /**
     * 对应的回调
     */
    public static interface CheckCallBack {
        public void onSucess(Version result);

        public void onfail(Version result);
    }

    private void dismissDialog() {
        // progressDlg exists only when isShow was true, so this is a no-op otherwise.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

}
