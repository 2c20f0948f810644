package com.zalvafen.vhealth;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application of every test: Robolectric takes "Test" + the manifest's application class from
 * its package when there is one. It is the app's own YjkApplication; each test ends only once the
 * thread its start began (AppInitializer.start2) has ended. That thread posts to the main looper
 * (the carrier library's toast of its empty keys) and lays out DirManager's directories; after a
 * short test, its post landed once the looper had been reset and ran in the next test's set-up,
 * before that test's application existed (NullPointerException in ShadowToast).
 */
public class TestYjkApplication extends YjkApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (AppInitializer.class.getName().equals(frame.getClassName())) {
                    try {
                        thread.join(20000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }
            }
        }
    }
}
