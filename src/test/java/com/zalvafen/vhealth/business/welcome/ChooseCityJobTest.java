package com.zalvafen.vhealth.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.storage.RegionDao;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.util.PermissionHelper;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the splash seeds the region tables from the bundled province file (WelComeBusiness), and
 * a page's native://common/changeCityNotice link then makes that city the current one; a location
 * the AMap client could not get leaves the last known position as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityJobTest extends JobTestBase {

    @Test
    public void splashSeedsTheRegionsAndTheCityLinkSwitchesTheCity() {
        assertNull("a fresh install has no regions", RegionDao.getInstance().findCityById("440300"));
        PermissionHelper.allowPrivacy();
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue("the splash fills the region tables",
                waitFor(() -> RegionDao.getInstance().findCityById("440300") != null));

        UriLinkHelper.openLink(splash, "native://common/changeCityNotice?cityId=440300&provinceId=440000");

        LocationManager location = LocationManager.getInstance();
        assertEquals("深圳市", location.getCityName());
        assertEquals("440000", location.getProvinceId());
        assertEquals("广东省", location.getProvinceName());
    }

    @Test
    public void aFixThatFailedKeepsTheLastKnownPosition() {
        PrefsStore.getInstance().putString("cur_latitude", "22.54");
        PrefsStore.getInstance().putString("cur_longitude", "114.06");
        // no location permission: the client answers once, with an error code
        new LocaltionUtil().initLocation(app(), true, city -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("22.54", PrefsStore.getInstance().getString("cur_latitude", ""));
        assertEquals("114.06", PrefsStore.getInstance().getString("cur_longitude", ""));
    }
}
