package com.zalvafen.vhealth;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.image.RoutedUrlLoader;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.SocialUtils;

/**
 * The application: keeps the app context and a main-thread handler for the static helpers, and
 * starts AppInitializer. Third-party frameworks that collect data wait for privacy consent and are
 * set up by initFramework, which WelcomeActivity calls.
 */
public class YjkApplication extends Application {

    private static Context context;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // The subscriber index must be installed before anything calls EventBus.getDefault().
        AppInitializer.installEventBusIndex();
        AppInitializer.start2(context);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getMString(int resId) {
        return context.getString(resId);
    }

    public static String getMString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static String getResString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler().post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    private static Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Sets up the analytics, share and image frameworks once the user has accepted the privacy
     * policy.
     */
    public static void initFramework(Context ctx) {
        UMengStatistics.init();
        SocialUtils.init();
        ImageLoaderUtil.initLoader(ctx.getApplicationContext());
        RoutedUrlLoader.register(ctx);
    }
}
