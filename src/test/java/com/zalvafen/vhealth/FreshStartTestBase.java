package com.zalvafen.vhealth;

import com.bumptech.glide.Glide;
import com.zalvafen.vhealth.business.location.LocationBusiness;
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

    /**
     * A fresh install: PrefsStore, and LocationBusiness (which holds a PrefsStore), keep the
     * preferences of the first Application they saw. Glide keeps its loads in flight by image: a
     * load an earlier test started (ChooseCityJobTest's splash advert) whose finish Glide posted
     * to the main looper after that test's last run of it was dropped with the looper's queue,
     * so it never ends, and a later load of the same image joins it and never ends either.
     */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = PrefsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field location = LocationBusiness.class.getDeclaredField("mInstance");
        location.setAccessible(true);
        location.set(null, null);
        Glide.tearDown();
    }
}
