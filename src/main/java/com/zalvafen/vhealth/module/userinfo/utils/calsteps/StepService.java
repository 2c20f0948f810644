/*
 * Keeps a listener on the device's step-counter sensor and hands each reading to
 * StepCounter.onCounterValue, which stores today's total. onCreate registers the listener and
 * onDestroy removes it, so readings arrive only while the service is alive. START_STICKY asks the
 * system to recreate the service after killing it. On a device without a step counter, the service
 * stops itself right after creation.
 */
package com.zalvafen.vhealth.module.userinfo.utils.calsteps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

/**
 * 计步服务: listens to the platform step counter and records today's steps (StepCounter). The
 * splash screen starts it; from Android 8.0 it runs in the foreground with a small notification.
 */
public class StepService extends Service implements SensorEventListener {

    private static final String CHANNEL_ID = "steps";
    /**
     * Id of the foreground notification; startForeground rejects 0.
     */
    private static final int NOTIFICATION_ID = 0x57e9;

    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before the sensor check, so the service has entered the foreground even when it
            // then stops itself for lack of a counter.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            stopSelf();
            return;
        }
        sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The counter reports the total since boot as a float in values[0]; it is cast to long for
        // StepCounter.
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER && event.values.length > 0) {
            StepCounter.onCounterValue(this, (long) event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id leaves it in place, so each creation
        // of the service can repeat this call. IMPORTANCE_MIN keeps the notification as
        // unobtrusive as the platform allows.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_MIN));
        // Falls back to a platform icon when the app declares no icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_directions;
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("计步")
                .setContentText("正在记录今日步数")
                .build();
    }
}
