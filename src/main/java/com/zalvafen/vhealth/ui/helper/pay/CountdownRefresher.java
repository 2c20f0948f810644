/*
 * Shows a dialog that offers to re-query a payment's status and keeps its refresh button locked
 * during a ten-second countdown. showRefreshDialog builds and shows the dialog, then
 * startCountdown submits a background loop through PayBusiness, keyed by the activity's hashCode.
 * Each tick of the loop sleeps one second and posts a button update to the UI thread. The
 * cancelled flag and the generation counter are shared between the UI thread and the loop, and
 * either one can stop it early.
 */
package com.zalvafen.vhealth.ui.helper.pay;

import android.content.DialogInterface;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.TaskExecutor;
import com.zalvafen.vhealth.business.payment.PayBusiness;
import com.zalvafen.vhealth.ui.activities.user.pay.SelectPayActivity;
import com.zalvafen.vhealth.ui.widget.CountdownDialog;
import com.zalvafen.vhealth.ui.widget.DialogHelper;

/**
 * 刷新支付订单状态<br>
 */
public class CountdownRefresher {

    /**
     * Set by showRefreshDialog and cleared by release; the per-tick UI runnable checks it for null
     * before touching the button.
     */
    private CountdownDialog dialog;
    //剩余时间
    private int remainSeconds = 10;
    //是否取消
    private boolean cancelled;
    //当前倒计时的序号
    private volatile int generation;
    private PayBusiness payBusiness;
    private SelectPayActivity activity;

    public CountdownRefresher(SelectPayActivity activity) {
        this.activity = activity;
        payBusiness = PayBusiness.getInstance();
    }

    public void showRefreshDialog() {
        // Returns early while the dialog is visible, so repeated calls neither stack dialogs nor
        // start a second countdown.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // After release the activity is null, so this also stops a released refresher from showing
        // anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = DialogHelper.createDialog(getStringRes(R.string.pay_tips_pay_refresh),
                getStringRes(R.string.cancel), getStringRes(R.string.pay_btn_refresh), activity, new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        activity.confirmQuery();

                    }

                    @Override
                    public void onCancel() {
                        cancelled = true;
                        // Cancels the countdown task under the same activity hashCode that
                        // startCountdown submitted it with.
                        payBusiness.cancelByTaskId(activity.hashCode());
                    }
                });
        // Any dismissal makes the loop exit at its next check of cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelled = true;
            }
        });
        dialog.show();
        startCountdown();
    }

    /**
     * 倒计时刷新
     */
    private void startCountdown() {
        // Each start increments generation and the loop keeps its own copy, so a restart stops
        // older loops. Example: loop one holds 1, a restart sets generation to 2, and loop one
        // breaks at its next check.
        final int myGeneration = ++generation;
        // Kept locally so the loop can still post to the UI thread after release clears activity.
        final SelectPayActivity host = activity;
        remainSeconds = 10;
        Button positiveButton = dialog.getConfirmButton();
        positiveButton.setEnabled(false);
        positiveButton.setText(String.format(getStringRes(R.string.format_remain_time), remainSeconds));
        // Cleared here because an earlier cancel or dismiss would otherwise stop the new loop at
        // once.
        cancelled = false;
        payBusiness.requestWithCode(activity.hashCode(), new TaskExecutor.Producer() {
            @Override
            public Object call() {
                return runCountdown();
            }

            public String runCountdown() {
                while (remainSeconds > 0 && !cancelled && myGeneration == generation) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, so a cancel or restart during the sleep
                    // neither decrements the counter nor updates the button.
                    if (cancelled || myGeneration != generation) {
                        break;
                    }
                    remainSeconds--;
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                // At zero the button shows the refresh label and becomes
                                // clickable; otherwise it shows the remaining seconds, e.g. 9
                                // after the first tick.
                                if (remainSeconds == 0) {
                                    dialog.getConfirmButton().setText(getStringRes(R.string.pay_btn_refresh));
                                    dialog.getConfirmButton().setEnabled(true);
                                } else {
                                    dialog.getConfirmButton().setText(String.format(getStringRes(R.string.format_remain_time), remainSeconds));
                                }
                            }
                        }
                    });
                }
                // Returns "0" when the countdown completed, or a higher number if it stopped
                // early.
                return String.valueOf(remainSeconds);
            }
        });
    }

    private String getStringRes(int resId) {
        return activity.getString(resId);
    }

    /**
     * Sets cancelled so a running loop exits at its next check; the null activity then makes
     * showRefreshDialog return early.
     */
    public void release() {
        activity = null;
        dialog = null;
        payBusiness = null;
        remainSeconds = 10;
        cancelled = true;
    }

}
