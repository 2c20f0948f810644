package com.zalvafen.vhealth;

import com.zalvafen.vhealth.util.PrefsStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;

/**
 * Shared by the tests that start the program as StartHost does: the server stand-in for the class,
 * and a fresh install before each test.
 */
public abstract class FreshStartTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StartHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartHost.stopServer();
    }

    /** A fresh install: PrefsStore keeps the preferences of the first Application it saw. */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = PrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
