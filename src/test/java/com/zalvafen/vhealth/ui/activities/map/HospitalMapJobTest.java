package com.zalvafen.vhealth.ui.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.activities.SelectDptActivity;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map screens a hospital's detail screen opens: the navigation screen (HospitalNavigationActivity)
 * of a hospital whose latitude is empty opens without a marker and its route button shows the
 * location error; the around-hospital screen (AroundHospitalDetail) hands its hospital on to the
 * department choice, and its route screen's map (AroundHospitalRoute) opens on the hospital.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalMapJobTest extends JobTestBase {

    private static Hospital hospital(String latitude) {
        return new Gson().fromJson("{\"hospitalId\":1,\"hospitalName\":\"第一人民医院\",\"address\":\"人民路 1 号\","
                + "\"latitude\":\"" + latitude + "\",\"longitude\":\"116.40\"}", Hospital.class);
    }

    @After
    public void clearRegister() {
        MyCacheUtil.setRegister(null);
    }

    @Test
    public void aHospitalWithAnEmptyLatitudeOpensWithoutAMarker() {
        HospitalNavigationActivity.launchWithHospital(Robolectric.buildActivity(Activity.class).setup().get(), hospital(""));
        HospitalNavigationActivity navigation = open(HospitalNavigationActivity.class);

        assertTrue(((MapView) navigation.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
        tap(navigation.findViewById(R.id.btn_route));
        assertEquals(navigation.getString(R.string.register_hospital_location_error), toast());
        assertTrue(started().isEmpty());
    }

    @Test
    public void theAroundHospitalScreenHandsItsHospitalToTheDepartmentChoice() {
        Intent intent = new Intent(app(), AroundHospitalDetail.class).putExtra("data", hospital("39.90"));
        AroundHospitalDetail detail = Robolectric.buildActivity(AroundHospitalDetail.class, intent).setup().get();

        tap(detail.findViewById(R.id.btn_selectDept));
        Hospital chosen = (Hospital) startedOf(started(), SelectDptActivity.class).getSerializableExtra("data");
        assertEquals("第一人民医院", chosen.getHospitalName());
    }

    @Test
    public void theRouteScreensMapOpensOnTheHospital() {
        Intent intent = new Intent(app(), AroundHospitalDetail.class).putExtra("data", hospital("39.90"));
        AroundHospitalDetail detail = Robolectric.buildActivity(AroundHospitalDetail.class, intent).setup().get();

        tap(detail.findViewById(R.id.around_hospital_detail_viewroute));
        AroundHospitalRoute route = open(AroundHospitalRoute.class);
        // driving shows the map, which centres once it has loaded
        tap(route.findViewById(R.id.layout2));
        AMap map = ((MapView) route.findViewById(R.id.mapView)).getMap();
        assertTrue(waitFor(() -> map.getZoom() == 14));
        assertEquals(new LatLng(39.90, 116.40), map.getCameraTarget());
    }
}
