/*
 * Runs a polling loop on one shared background thread while the running flag is true. Once a
 * second it reads the top task's activity and logs its class name. For classes under two package
 * prefixes, it also looks up a named process in the running list. start sets the flag and submits
 * a loop; stop, and a first press of Back or Home, clear it.
 */
package com.zalvafen.vhealth.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监控退入到后台后的行为
 */
public class ForegroundMonitor {

    /**
     * With one worker thread, a loop submitted while an earlier one still runs waits in the queue
     * until that one exits.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean running = new AtomicBoolean(true);
    private static ForegroundMonitor instance = new ForegroundMonitor();

    public synchronized static ForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        return instance;
    }

    private ForegroundMonitor() {
    }

    private class ForegroundWatchTask implements Runnable {

        @Override
        public void run() {
            // The flag is tested once per pass, so a stop takes effect after the current check and
            // sleep, about a second later.
            while (running.get()) {
                try {
                    checkTopActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void checkTopActivity() {
            final ActivityManager manager = (ActivityManager) YjkApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return;
            }
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            // An empty task list makes get(0) throw; run catches it and the loop goes on.
            final ActivityManager.RunningTaskInfo taskInfo = list.get(0);
            final ComponentName topActivity = taskInfo.topActivity;
            final String className = topActivity.getClassName();
            LogUtils.warn("cover class %s", className);
            if (!className.startsWith("com.zalvafen.vhealth") && !className.startsWith("cn.com.chinatelecom.account")) {
                return;
            }
            final List<ActivityManager.RunningAppProcessInfo> appProcessInfos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
                if ("com.elnoro.activity".equals(info.processName)) {
                    final int level = info.importance;
                    break;
                }
            }
        }
    }

    public void handleKeyEvent(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the initial press, not auto-repeats; no other key
        // affects the loop.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            running.set(false);
        }
    }

    public void stop() {
        this.running.set(false);
    }

    public void start() {
        this.running.set(true);
        executor.execute(new ForegroundWatchTask());
    }
}
