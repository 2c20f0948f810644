/*
 * Single entry point that checks arguments, stores the credentials and card data, and starts the
 * face-liveness screen for a caller. init must run before openCertAuthActivity: it saves the key
 * and secret in AppCredentials, and openCertAuthActivity throws if they are missing.
 * openCertAuthActivity registers the listener with ErrorReporter, reports bad input through it,
 * and caches the ID number and name in CardCache. startCertification then launches the liveness
 * activity at once when DeviceChecker has a cached config. Otherwise it fetches the config
 * asynchronously behind a loading dialog. cancel undoes this shared state.
 */
package cn.com.chinatelecom.account.cert.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.chinatelecom.account.cert.config.AppCredentials;
import cn.com.chinatelecom.account.cert.config.callback.ErrorReporter;
import cn.com.chinatelecom.account.cert.service.CertNetworkClient;
import cn.com.chinatelecom.account.cert.service.DeviceChecker;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import cn.com.chinatelecom.account.cert.ui.CertResultActivity;
import cn.com.chinatelecom.account.cert.utils.ActivityLauncher;
import cn.com.chinatelecom.account.cert.utils.DeviceIdUtils;
import cn.com.chinatelecom.account.cert.utils.NetworkUtils;
import cn.com.chinatelecom.account.cert.view.LoadingDialog;

public class CtCertAuth {

    private final static String TAG = CtCertAuth.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile CtCertAuth instance;

    /**
     * 是否已初始化
     */
    private static boolean initialized = false;

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CtCertAuth getInstance() {
        if (instance == null) {
            synchronized (CtCertAuth.class) {
                if (instance == null) {
                    instance = new CtCertAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Call this method to initialize the SDK
     *
     * @param context   Context
     * @param appKey    Application key
     * @param appSecret Application secret
     */
    public void init(Context context, String appKey, String appSecret) {
        // Null arguments here throw at once, while bad arguments to openCertAuthActivity are
        // reported through the listener.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appKey == null) {
            throw new IllegalArgumentException("appKey must not be null!");
        }
        if (appSecret == null) {
            throw new IllegalArgumentException("appSecret must not be null!");
        }

        // The credentials are replaced on every call, but the network client is only set up on the
        // first call. A later init with other values changes only the stored key and secret.
        AppCredentials.setAppKey(appKey);
        AppCredentials.setAppSecret(appSecret);

        if (!initialized) {
            initialized = true;
            CertNetworkClient client = new CertNetworkClient();
            client.init(context, appKey, appSecret);
        }
    }

    /**
     * Call this method to open the certification page
     *
     * @param context  Must be an Activity Context
     * @param idCard   ID card number
     * @param name     Name of the person to be verified
     * @param listener Authentication result listener
     */
    public void openCertAuthActivity(Context context,
                                     String idCard,
                                     String name,
                                     final CtCertAuthListener listener) {
        // Precondition: init has run. Breaking it throws instead of calling the listener.
        if (AppCredentials.getAppKey() == null || AppCredentials.getAppSecret() == null) {
            throw new IllegalArgumentException("Please call the init method");
        }

        // The listener is set before validation so the failures below reach this caller's
        // listener. It stays registered until cancel or another call replaces it.
        ErrorReporter.setListener(listener);

        if (context == null) {
            ErrorReporter.notifyFail(-10000, "context must not be null");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one fails here.
        if (TextUtils.isEmpty(idCard)) {
            ErrorReporter.notifyFail(-10000, "idCard must not be null or empty");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ErrorReporter.notifyFail(-10000, "name must not be null or empty");
            return;
        }

        /* 网络校验 */
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ErrorReporter.notifyFail(-10003, "network is not available");
            return;
        }

        // Card data is cached only after every check passes. Later screens such as
        // BeginFaceActivity read it from CardCache.
        CardInfo cardInfo = new CardInfo();
        cardInfo.idCard = idCard;
        cardInfo.name = name;
        CardCache.setCardInfo(cardInfo);

        startCertification(context);
    }

    /**
     * Closes any open result screen, detaches the listener so no further callbacks arrive, and
     * drops the cached card data.
     */
    public void cancel() {
        CertResultActivity.finishCurrent();
        ErrorReporter.setListener(null);
        CardCache.setCardInfo((CardInfo) null);
    }

    /**
     * Shared loading dialog for the config request. It is rebuilt whenever showDialog gets a
     * different context than the one recorded in dialogContext.
     */
    protected LoadingDialog dialog;

    private Context dialogContext;

    /**
     * Fast path: with a cached config, no network call or dialog is needed. Slow path: the config
     * is requested first, and the outcome decides between launching and reporting -10002.
     */
    private void startCertification(final Context context) {
        if (DeviceChecker.isConfigCached(context)) {
            ActivityLauncher.launch(context, "cn.com.chinatelecom.account.cert.ui.SilentLivenessActivity");
        } else {
            CertNetworkClient.runAsync(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        ErrorReporter.notifyFail(-10000, "context must not be null");
                        return;
                    }
                    showDialog("人脸识别请求中", context);
                    // An empty device version is sent as "v0", so the request never carries an
                    // empty value.
                    String devinfo = DeviceChecker.getVersion(context);
                    if (TextUtils.isEmpty(devinfo)) {
                        devinfo = "v0";
                    }
                    // Exceptions are swallowed here. Success is judged only by
                    // DeviceChecker.isConfigLoaded afterwards, so a failed request ends in the
                    // -10002 report.
                    try {
                        CertNetworkClient.requestCertConfig(
                                context.getApplicationContext(),
                                AppCredentials.getAppKey(),
                                AppCredentials.getAppSecret(),
                                "",
                                DeviceIdUtils.getDeviceId(context),
                                devinfo,
                                "CERT-v1.0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissDialog(context);
                    // Launching needs a live Activity. An application context, or an activity that
                    // is finishing, reports "context error" even when the config did load.
                    if (context instanceof Activity && !(((Activity) context).isFinishing())) {
                        if (DeviceChecker.isConfigLoaded(context)) {
                            ActivityLauncher.launch(context, "cn.com.chinatelecom.account.cert.ui.SilentLivenessActivity");
                        } else {
                            ErrorReporter.notifyFail(-10002, "人脸识别请求失败，请检查网络或稍后再试");
                        }
                    } else {
                        ErrorReporter.notifyFail(-10002, "context error");
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back, so only dismissDialog closes it.
     */
    private void initDialog(Context context) {
        dialog = new LoadingDialog(context);
        dialogContext = context;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Skips the dismissal if the activity is already finishing. Otherwise it posts to the main
     * looper, because this is called from the runAsync runnable.
     */
    private void dismissDialog(Context context) {
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
        } catch (Exception ignore) {
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dialog work is posted to the main looper because the caller runs inside runAsync. A new
     * context gets a new dialog, since a dialog belongs to the context that built it.
     */
    private void showDialog(final String msg, final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null || dialogContext != context) {
                        initDialog(context);
                    }
                    dialog.setLoadingText(msg);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
