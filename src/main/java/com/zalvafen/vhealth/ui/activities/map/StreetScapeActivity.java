/*
 * Shows a street view panorama at a position passed in by the caller, with a marker at the same
 * point. launch stores x, y and a Hospital. initBody fetches the panorama, then initPanorama reads
 * the extras into longitude, latitude and hospitalName and sets the position, and only then does
 * addHospitalMarker place the marker from those fields. Without a network connection the marker is
 * not added and the screen finishes after a toast.
 */
package com.zalvafen.vhealth.ui.activities.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.tencent.tencentmap.streetviewsdk.Marker;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

public class StreetScapeActivity extends SuperActivity {


    /**
     * The x value is read back as longitude and the y value as latitude.
     */
    private static final String DATA_X = "DATA_X";

    private static final String DATA_Y = "DATA_Y";

    private static final String DATA_HOSPITAL = "DATA_HOSPITAL";

    private StreetViewPanorama panorama;

    private String hospitalName;

    private double longitude;

    private double latitude;

    /**
     * x is stored under DATA_X and y under DATA_Y, in the order given.
     */
    public static void launch(@NonNull Activity activity, double x, double y, @NonNull Hospital hospital) {
        Bundle bundle = new Bundle();
        bundle.putDouble(DATA_X, x);
        bundle.putDouble(DATA_Y, y);
        bundle.putSerializable(DATA_HOSPITAL, hospital);
        ActivityNavigator.startActivity(activity, StreetScapeActivity.class, bundle);
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_street_scape;
    }

    @Override
    public void initBody() {
        // The panorama must be fetched before initPanorama runs, and initPanorama must run before
        // addHospitalMarker, which reads the coordinates it sets.
        StreetViewPanoramaView pan = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
        panorama = pan.getStreetViewPanorama();
        initPanorama();
        addHospitalMarker();
    }

    private void initPanorama() {
        Bundle bundle = getIntent().getExtras();
        longitude = bundle.getDouble(DATA_X);
        latitude = bundle.getDouble(DATA_Y);
        Hospital hospital = (Hospital) bundle.getSerializable(DATA_HOSPITAL);
        if (hospital != null) {
            hospitalName = hospital.getHospitalName();
        }
        // The DATA_X value goes in first, the same order the marker uses.
        panorama.setPosition(longitude, latitude);
        panorama.setOnStreetViewPanoramaFinishListener(new StreetViewPanorama.OnStreetViewPanoramaFinishListner() {
            @Override
            public void OnStreetViewPanoramaFinish(boolean b) {
                if (!b) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.street_scape_fail);
                        }
                    });
                }
            }
        });
    }

    private void addHospitalMarker() {
        if (NetworkUtils.isConnected()) {
            // Tapping the marker moves the panorama back to the stored point and shows the arrival
            // text with the hospital name, which is null when no Hospital was passed; the base
            // click handling then runs.
            Marker marker = new Marker(longitude, latitude) {
                @Override
                public void onClick(float x, float y) {
                    StreetScapeActivity.this.panorama.setPosition(StreetScapeActivity.this.longitude,
                            StreetScapeActivity.this.latitude);
                    ToastUtils.show(String.format(StreetScapeActivity.this.getString(R.string.map_arrive),
                            StreetScapeActivity.this.hospitalName));
                    super.onClick(x, y);
                }
            };
            panorama.addMarker(marker);
        } else {
            ToastUtils.show(R.string.net_error);
            finish();
        }
    }
}
