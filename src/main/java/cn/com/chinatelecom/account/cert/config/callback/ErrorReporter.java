package cn.com.chinatelecom.account.cert.config.callback;

import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.cert.auth.CtCertAuthListener;

/**
 * Hands the certification flow's outcome to the caller's CtCertAuthListener, on the main thread.
 * Code 0 is success and carries the token in place of a message; a status (notifyStatus) is a
 * recognition failure the user may retry (onRegFail); every other code is a final failure.
 */
public class ErrorReporter {
    private static volatile CtCertAuthListener listener;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setListener(CtCertAuthListener l) {
        listener = l;
    }

    /** The flow ended: 0 with the token, else the error code and message. */
    public static void notifyFail(final int code, final String msg) {
        final CtCertAuthListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    l.onSuccess(0, "success", msg);
                } else {
                    l.onFail(code, msg);
                }
            }
        });
    }

    /** Same as notifyFail: a screen of the flow ends it with this code. */
    public static void report(int code, String msg) {
        notifyFail(code, msg);
    }

    /** Same as notifyFail: the result screen ends the flow with this code. */
    public static void notifyResult(int code, String msg) {
        notifyFail(code, msg);
    }

    /** A recognition attempt failed; the flow stays open for a retry. */
    public static void notifyStatus(final int code, final String msg) {
        final CtCertAuthListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onRegFail(code, msg);
            }
        });
    }
}
