/*
 * Drives LocationHelper under Robolectric's shadow LocationManager. One test grants fine location,
 * enables GPS and seeds a last known fix. It then starts the same helper twice with a stop in
 * between and expects one more callback per start. The other test starts with nothing granted or
 * seeded and expects a single null city.
 */
package com.zalvafen.vhealth.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalvafen.vhealth.domain.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Locating with LocationHelper: each start reports its own fix to its listener, and a start that
 * finds no location reports that failure to it as no city.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void aSecondStartOnTheSameHelperReportsItsFixToo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager platform = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setLocationEnabled(true);
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last known location; the no-location test sets none.
        shadowOf(platform).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final List<City> heard = new ArrayList<>();
        LocationHelper.LocationCallback listener = new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(City city) {
                heard.add(city);
            }
        };
        LocationHelper helper = new LocationHelper();

        helper.startLocation(app, true, listener);
        // Idling the main looper runs the callbacks posted there, so the count is checked only
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        // Stopping before the second start checks that a stopped helper can start again and still
        // report to the listener.
        helper.stopLocation();
        helper.startLocation(app, true, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        helper.stopLocation();
    }

    @Test
    public void aStartThatFindsNoLocationTellsItsListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<City> heard = new ArrayList<>();
        LocationHelper helper = new LocationHelper();

        // no last known location anywhere: the location client answers with an error code
        helper.startLocation(app, true, new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(City city) {
                heard.add(city);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // A null city is how the failure reaches the listener, and the count of one shows it is
        // reported once.
        assertNull(heard.get(0));
        helper.stopLocation();
    }
}
