/*
 * Drives the map link end to end. A bare host activity opens the link, and the recorded start
 * intent is replayed into HospitalLocWebActivity. The shadow of its SafeWebView then gives the
 * loaded URL and the chrome client that answers geolocation prompts. A second link with -1.0
 * coordinates checks the no-place path through the toast and the empty start list.
 */
package com.zalvafen.vhealth.ui.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.StartHost;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;
import com.zalvafen.vhealth.ui.widget.web.SafeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 30: a page's native://common/map link opens the hospital map page (AMap's web map at the
 * hospital's place) under the hospital's name; only the map's own host may use the location.
 * A hospital without coordinates opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalLocWebActivityTest extends JobTestBase {

    @Test
    public void theMapLinkOpensTheHospitalsWebMap() {
        // Fine location is granted before anything opens, so the prompt checks below run with the
        // app already holding it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The plain Activity is only the context openLink starts from; what it starts is read back
        // through started().
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UriLinkHelper.openLink(host, "native://common/map?name=第一人民医院&lon=120.15&lat=30.27");
        // startedOf picks the HospitalLocWebActivity intent that openLink recorded, so the screen
        // is built with the link's extras.
        HospitalLocWebActivity map = Robolectric.buildActivity(HospitalLocWebActivity.class,
                startedOf(started(), HospitalLocWebActivity.class)).setup().get();

        SafeWebView webView = (SafeWebView) map.findViewById(R.id.swv_content);
        // The loaded URL puts lat before lon (30.27,120.15), the reverse of the link's
        // lon-then-lat order, with the name encoded and dev=0 appended.
        assertEquals("https://mo.amap.com/?q=30.27,120.15&name=%E7%AC%AC%E4%B8%80%E4%BA%BA%E6%B0%91%E5%8C%BB%E9%99%A2&dev=0",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(StartHost.visibleTexts(map).contains("第一人民医院"));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final List<Boolean> allowed = new ArrayList<>();
        // Each answer is appended in prompt order, so the list holds one decision per origin.
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed.add(allow);
        chrome.onGeolocationPermissionsShowPrompt("https://mo.amap.com", answer);
        // An origin other than the map's own host must be refused.
        chrome.onGeolocationPermissionsShowPrompt("https://ads.example", answer);
        assertEquals(java.util.Arrays.asList(true, false), allowed);

        // Coordinates of -1.0 take the no-location branch, giving a toast and no started screen.
        UriLinkHelper.openLink(host, "native://common/map?name=第二医院&lon=-1.0&lat=-1.0");
        assertEquals("导航信息正在补全中...", toast());
        assertTrue(started().isEmpty());
    }
}
