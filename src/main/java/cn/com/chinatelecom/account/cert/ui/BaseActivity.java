/*
 * Base class for the certification screens. It builds one non-cancelable LoadingDialog in onCreate
 * and offers helpers that post show and dismiss calls to the main looper, catching and printing
 * any exception. finishWithResult reports a failure to the listener, clears the cached card data
 * and finishes with result code 21. Every BaseActivity that gets 21 back in onActivityResult
 * re-sets 21 and finishes, so the whole chain of screens started with startActivityForResult
 * closes.
 */
package cn.com.chinatelecom.account.cert.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.cert.config.callback.ErrorReporter;
import cn.com.chinatelecom.account.cert.entities.CardCache;
import cn.com.chinatelecom.account.cert.entities.CardInfo;
import cn.com.chinatelecom.account.cert.view.LoadingDialog;

public class BaseActivity extends Activity {

    /**
     * One dialog serves loading, prompt and message content. Each show helper swaps its text and
     * shows it again.
     */
    protected LoadingDialog dialog;

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the posted runnables can rebuild the dialog from this activity.
        this.context = this;
        dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * isFinishing is checked only when this is called, not when the delayed runnable runs. The
     * try/catch covers a window that has gone away in the meantime.
     */
    protected void dismissDialogDelayed(long delayMillis) {
        if (!isFinishing()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
            }, delayMillis);
        }
    }

    protected void dismissDialog() {
        if (!isFinishing()) {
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
    }

    /**
     * If the dialog is null it is rebuilt lazily. The rebuilt dialog only disables touch-outside,
     * so unlike the onCreate one it keeps the default back-key cancel.
     */
    protected void showLoadingDialog(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null) {
                        if (context == null) {
                            return;
                        }
                        dialog = new LoadingDialog(context);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    dialog.setLoadingText(msg);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as showLoadingDialog, using prompt text.
     */
    protected void showPromptDialog(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null) {
                        if (context == null) {
                            return;
                        }
                        dialog = new LoadingDialog(context);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    dialog.setPromptText(msg);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as showLoadingDialog, using message text.
     */
    protected void showMessageDialog(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog == null) {
                        if (context == null) {
                            return;
                        }
                        dialog = new LoadingDialog(context);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    dialog.setMessageText(msg);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order: notify the listener first, then clear the card data, then mark result 21 so parent
     * screens close in turn.
     */
    protected void finishWithResult(int errorCode, String errorMsg) {
        ErrorReporter.notifyFail(errorCode, errorMsg);
        if (CardCache.getCardInfo() != null) {
            CardCache.setCardInfo((CardInfo) null);
        }
        /* 结束所有Activity */
        setResult(21);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cascade: if A started B and B started C, C's finishWithResult returns 21 to B. B sets 21
        // and finishes, and then A finishes too.
        if (resultCode == 21) {
            /* 结束所有Activity */
            setResult(21);
            finish();
        }
    }
}
