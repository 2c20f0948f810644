/*
 * Asks AppUpdateBusiness for the current app version and reports the outcome to an UpdateCallback.
 * Everything runs from UpdateCheckBuilder.check, which stores the callback and constructs the
 * private UpdateChecker. The constructor sends the request at once, so the context and dialog flag
 * must be set before check is called. A found version goes to onUpdateFound, while a failed or
 * empty answer goes to onUpdateFailed with null. Callback and Builder map these types onto another
 * set of method names.
 */
package com.zalvafen.vhealth.ui.helper;

import android.content.Context;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.update.AppUpdateBusiness;
import com.zalvafen.vhealth.domain.Version;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.util2.AppHelper;

public class UpdateChecker {
    private UpdateCheckBuilder builder;
    private PrefsStore versionService;
    private AppUpdateBusiness updateManager;

    private UpdateChecker(UpdateCheckBuilder builder) {
        this.builder = builder;
        this.versionService = AppHelper.getPrefs(builder.context);
        updateManager = AppUpdateBusiness.getInstance();
        checkUpdate(builder.context);
    }

    private void checkUpdate(final Context context) {
        // The builder's showDialog value is handed to the callback, and checking_update is used as
        // the dialog's text.
        updateManager.checkAppVersion(context, new CacheableCallback<YjkBaseResponse<Version>>(context, builder.showDialog) {

            @Override
            public void onSuccess(YjkBaseResponse<Version> result, boolean isFromCache) {
                handleSuccess(result, isFromCache);
            }

            @Override
            public void onEmpty(YjkBaseResponse<Version> result) {
                handleEmpty(result);
            }

            @Override
            protected int setDialogMsgId() {
                return R.string.checking_update;
            }

            // Failure does not call super.onFailed; it only reports onUpdateFailed(null), and only
            // when a callback is set.
            @Override
            public void onFailed(int errorCode) {
                if (builder.callback != null) {
                    builder.callback.onUpdateFailed(null);
                }
            }

            public void handleSuccess(YjkBaseResponse<Version> response, boolean isFromCache) {
                if (builder.callback != null) {
                    Version version = response.getResponse();
                    // A success with no version body reports nothing to the callback, neither
                    // found nor failed.
                    if (version == null) return;

                    builder.callback.onUpdateFound(version);
                }
            }

            public void handleEmpty(YjkBaseResponse<Version> response) {
                builder.callback.onUpdateFailed(null);
            }
        });
    }

    public interface UpdateCallback {
        void onUpdateFound(Version version);

        void onUpdateFailed(Version version);
    }

    /** UpdateCallback under the names the About page uses. */
    public static abstract class Callback implements UpdateCallback {
        public abstract void onChecked(Version version);

        public abstract void onFailed(Version version);

        @Override
        public void onUpdateFound(Version version) {
            onChecked(version);
        }

        @Override
        public void onUpdateFailed(Version version) {
            onFailed(version);
        }
    }

    /** UpdateCheckBuilder under the names the About page uses; a manual check shows its dialog. */
    public static class Builder extends UpdateCheckBuilder {
        /**
         * Returns Builder rather than UpdateCheckBuilder so these calls chain with each other;
         * check comes from the parent class.
         */
        public Builder context(Context context) {
            setContext(context);
            return this;
        }

        /** The version request goes to AppUpdateBusiness's address; the About page passes null. */
        public Builder url(String url) {
            return this;
        }

        public Builder manual(boolean manual) {
            setShowDialog(manual);
            return this;
        }
    }

    public static class UpdateCheckBuilder {
        private Context context;
        private String appId;
        private UpdateCallback callback;
        private boolean showDialog;

        public UpdateCheckBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public UpdateCheckBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public UpdateCheckBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        /**
         * Each call sends a new request, and the callback set here is the one that receives the
         * response.
         */
        public void check(UpdateCallback callback) {
            this.callback = callback;
            new UpdateChecker(this);
        }
    }
}
