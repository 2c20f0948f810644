/*
 * Runs a once-per-second countdown on a TextView: it disables the view, shows the remaining
 * seconds through the UI thread, and at zero re-enables it with a try-again text. Each call bumps
 * a shared generation counter, so an older worker thread exits after its next sleep and only the
 * newest countdown decrements the shared secondsLeft.
 */
package com.zalvafen.vhealth.ui.helper;

import android.app.Activity;
import android.widget.TextView;

import com.elnoro.activity.R;

public class CountDownHelper {

    private int secondsLeft;/*秒*/
    /**
     * Incremented by every start; each worker keeps its own copy and stops once the two differ.
     */
    private int generation;

    public void start(Activity activity, TextView textView, int seconds) {
        startCountDown(activity, textView, seconds);
    }

    public void startCountDown(final Activity activity, final TextView textView, int seconds) {
        textView.setEnabled(false);
        final int myGeneration;
        // Reset and generation bump happen under the same lock the worker uses for its
        // check-and-decrement, so a worker never decrements a freshly reset value.
        synchronized (this) {
            this.secondsLeft = seconds;
            myGeneration = ++generation;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The zero tick is shown too: with seconds=3 the view shows 3, 2, 1, then the
                // try-again text, and the loop ends once the value reaches -1.
                while (secondsLeft >= 0) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (secondsLeft == 0) {
                                textView.setEnabled(true);
                                textView.setText(activity.getString(R.string.check_code_try_again));
                            } else {
                                textView.setText(String.format(activity.getResources().getString(R.string.format_count_down), secondsLeft));
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                        synchronized (CountDownHelper.this) {
                            if (myGeneration != generation) {
                                return;
                            }
                            secondsLeft--;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
