/*
 * Checks LocationManager's two-step city choice. saveCity sets a current city (id 1), and a
 * listener registered with the application records the old and new city it is told about.
 * setProvinceId, setCityId and setArea only stage a choice: getCityId still answers "1" until
 * saveSelection commits it. After the commit the getters return the staged values and the listener
 * has heard both cities.
 */
package com.zalvafen.vhealth.business.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a city (SelectCity): the choice is written by saveSelection, requests then read it,
 * and a page waiting for the change hears the old and the new city.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    @Test
    public void selectionIsSavedBySaveSelectionAndHeardByTheWaitingPage() {
        LocationManager manager = LocationManager.getInstance();
        City guangzhou = new City();
        guangzhou.setCityId(1);
        guangzhou.setCityName("广州市");
        guangzhou.setProvinceId("1");
        guangzhou.setProvinceName("广东省");
        // Becomes the current city, and so the old city the listener later hears.
        manager.saveCity(guangzhou);

        // Array so the anonymous listener can write to it: index 0 holds the old city, 1 the new.
        final City[] heard = new City[2];
        manager.addCityChangeListener(new LocationManager.CityChangeListener() {
            @Override
            public void onCityChanged(City oldCity, City newCity) {
                heard[0] = oldCity;
                heard[1] = newCity;
            }

            @Override
            public void onCancel() {
                // A cancel is not expected while the listener stays registered.
                fail("the page is still open");
            }
        }, RuntimeEnvironment.getApplication());

        manager.setProvinceId("2");
        manager.setCityId("5");
        Area area = new Area();
        area.setCityId(5);
        area.setCityName("东莞市");
        manager.setArea(area);
        // Staging does not change the current city yet.
        assertEquals("1", manager.getCityId());

        // Commit point: makes the staged province, city and area current and notifies the
        // listener.
        manager.saveSelection();

        assertEquals("2", LocationManager.getInstance().getProvinceId());
        // getCityCode answers the staged city id "5".
        assertEquals("5", LocationManager.getInstance().getCityCode());
        assertEquals("东莞市", LocationManager.getInstance().getCityName());
        // The listener is expected to have run before saveSelection returns.
        assertNotNull(heard[1]);
        assertEquals(1, heard[0].getCityId());
        assertEquals(5, heard[1].getCityId());
    }
}
