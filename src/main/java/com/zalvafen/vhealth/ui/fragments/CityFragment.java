/*
 * Base for screens whose header bar has a button showing the current city that opens the city
 * picker when tapped. initView adds that button, caches LocationManager, and then fills the label
 * through refreshCity; subclasses can call refreshCity again to pick up a changed city.
 */
package com.zalvafen.vhealth.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.ui.activities.SelectCity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

public abstract class CityFragment extends BaseFragment {

    protected TextView cityView;
    protected LocationManager cityManager;

    protected Area city;


    @Override
    public void initView(View view) {
        cityView = addHeadButton(R.mipmap.recity, "");
        cityManager = LocationManager.getInstance();
        refreshCity();
    }

    @Override
    protected boolean useHeadBar() {
        return true;
    }

    /** Whether the screen still has its activity; city and login events are ignored otherwise. */
    protected boolean isActive() {
        return !isActivityGone();
    }


    protected void refreshCity() {
        // Falls back to LocationManager.getInstance when called before initView has cached the
        // manager, and the label is set only once the header button exists.
        city = (cityManager != null ? cityManager : LocationManager.getInstance()).getCurrentCity();
        if (cityView != null) {
            cityView.setText(city.getCityName());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // A tap on the header's left button opens SelectCity; the base onClick runs first for
            // every click.
            case R.id.headbarLeftBtn:
                ActivityNavigator.open(context, SelectCity.class);
                break;
        }
    }
}
