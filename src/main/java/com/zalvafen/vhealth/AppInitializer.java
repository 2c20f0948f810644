/*
 * Starts app-wide services: installEventBusIndex installs the default EventBus built with the
 * subscriber index below, and start2 runs request and analytics setup on the caller's thread.
 * start2 then starts a new thread whose run registers payment and auth, sets up push and
 * directories when a context was given, and last runs the background task.
 */
package com.zalvafen.vhealth;

import android.content.Context;

import com.zalvafen.vhealth.account.AuthHelper;
import com.zalvafen.vhealth.business.analytics.UedTracker;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.business.startup.BackgroundInitTask;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.payment.WxPayHelper;
import com.zalvafen.vhealth.util.PushUtils;

import org.greenrobot.eventbus.EventBus;

public class AppInitializer implements Runnable {
    private Context appContext;

    private AppInitializer(Context context) {
        this.appContext = context;
    }

    /**
     * Must run before anything reads the default EventBus; any Throwable, such as a default bus
     * already installed, is only printed, and the app goes on.
     */
    public static void installEventBusIndex() {
        try {
            EventBus.builder()
                    .addIndex(new EventSubscriberIndex()).installDefaultEventBus();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程初始化第三方等服务
     */
    public static void start2(Context appContext) {
        initBusinessModules();
        new Thread(new AppInitializer(appContext)).start();
    }

    private static void initBusinessModules() {
        RequestExecutor.init();
        UedTracker.init();
    }

    @Override
    public void run() {
        WxPayHelper.registerApp();
        new AuthHelper();
        if (appContext != null) {
            PushUtils.initJPush(appContext);
            DirManager.getInstance().initDirectories(appContext);
        }
        BackgroundInitTask.execute();
    }
}
