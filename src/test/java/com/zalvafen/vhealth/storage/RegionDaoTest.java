package com.zalvafen.vhealth.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Province;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The region tables the splash fills from the province list (WelComeBusiness.udpateDb) and the
 * city screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionDaoTest {

    @Test
    public void aSaveThatFailsHalfwayLeavesTheTablesEmpty() {
        City city = new City();
        city.setCityId(440300);
        city.setCityName("深圳市");
        city.setProvinceId("440000");
        Area area = new Area();
        area.setAreaId(440304);
        area.setCityId(440300);
        area.setAreaName("福田区");
        // an entry the list held as null
        city.setAreas(Arrays.asList(area, null));
        Province province = new Province();
        province.setProvinceId("440000");
        province.setProvinceName("广东省");
        List<City> cities = new ArrayList<>();
        cities.add(city);
        province.setCities(cities);

        assertFalse(RegionDao.getInstance().saveRegions(Arrays.asList(province)));
        assertTrue("nothing of the failed save is kept", RegionDao.getInstance().isProvinceEmpty());
        assertNull(RegionDao.getInstance().findCityById("440300"));
    }
}
