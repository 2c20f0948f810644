package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Count-down text to an end time, measured against the server's current time so that the
 * phone's clock does not matter: shows the time left as HH:mm:ss, tells the listener once when
 * five minutes are left and once when the time is up (then shows 00:00:00).
 */
public class CustomDigitalClock extends TextView {

    private static final long FIVE_MINUTES = 5 * 60 * 1000L;

    private long endTime;
    private long serverTime;
    private long serverTimeAt;
    private boolean fiveMinutesTold;
    private boolean ended;
    private ClockListener clockListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param endTime "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss" or milliseconds
     */
    public void setEndTime(String endTime) {
        this.endTime = parseTime(endTime);
        restart();
    }

    public void setServerCurrentTime(String currentTime) {
        long parsed = parseTime(currentTime);
        this.serverTime = parsed > 0 ? parsed : System.currentTimeMillis();
        this.serverTimeAt = SystemClock.elapsedRealtime();
        restart();
    }

    public void setClockListener(ClockListener clockListener) {
        this.clockListener = clockListener;
    }

    /**
     * Stops the count-down; the listener hears nothing more.
     */
    public void clearCallBack() {
        removeCallbacks(tick);
        clockListener = null;
    }

    private void restart() {
        removeCallbacks(tick);
        fiveMinutesTold = false;
        ended = false;
        if (endTime > 0 && serverTimeAt > 0) {
            update();
        }
    }

    private void update() {
        long now = serverTime + (SystemClock.elapsedRealtime() - serverTimeAt);
        long left = endTime - now;
        if (left <= 0) {
            setText("00:00:00");
            if (!ended) {
                ended = true;
                if (clockListener != null) {
                    clockListener.timeEnd();
                }
            }
            return;
        }
        if (left <= FIVE_MINUTES && !fiveMinutesTold) {
            fiveMinutesTold = true;
            if (clockListener != null) {
                clockListener.remainFiveMinutes();
            }
        }
        long seconds = left / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        postDelayed(tick, 1000);
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"};
        for (String pattern : patterns) {
            if ("yyyyMMddHHmmss".equals(pattern) && time.trim().length() != pattern.length()) {
                continue;
            }
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // goes on with a countdown that the detach below stopped; one cleared by clearCallBack stays stopped
        if (clockListener != null && !ended && endTime > 0 && serverTimeAt > 0) {
            removeCallbacks(tick);
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();
    }
}
